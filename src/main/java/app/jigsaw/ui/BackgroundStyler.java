/*
 * Styles the puzzle screen from a stored background color read as "num_color_fondo" (default -2)
 * and "posicion_color" from the "MisPreferencias" preferences. It paints the root layout, gives
 * the container a bordered GradientDrawable, and can place a faded copy of the current puzzle
 * image inside that container. The values -2 and 0 are sentinels that pick fixed resources and
 * colors. Any other color is turned into shades by scaling its HSV saturation and value. The image
 * path and style come from static fields of GamePlayActivity, which restartActivity also passes
 * back through the relaunch intent.
 */
package app.jigsaw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;

public final class BackgroundStyler {
    /**
     * Draws a border around the alternative banner view. The context must be an Activity, because
     * the view is looked up through it.
     */
    public static void applyBannerBorder(Context context, int colorTint) {
        ImageView banner = (ImageView) ((Activity) context).findViewById(R.id.banerAlternativo);
        // The stroke width comes from SliceSizeDrag, so it follows that helper's value for the
        // current layout rather than a fixed size.
        int strokeWidth = SliceSizeDrag.getGridScaleForLayout(context);
        // Three input colors are remapped before drawing, and every other color is used as given.
        // Input -2 becomes the same stroke color that applyBackgroundStyle uses for its -2 case,
        // and input 0 becomes the same stroke color as its 0 case.
        if (colorTint == -2) {
            colorTint = -13275996;
        } else if (colorTint == -10263197) {
            colorTint = -11513520;
        } else if (colorTint == 0) {
            colorTint = -1256257;
        }
        GradientDrawable baner = new GradientDrawable();
        baner.setStroke(strokeWidth, colorTint);
        baner.setColor(1073741824);
        // The drawable is built even when the banner view is absent; in that case it is simply not
        // attached.
        if (banner != null) {
            banner.setBackgroundDrawable(baner);
        }
    }

    /**
     * Returns a darker, partly transparent shade of the color. The two sentinel values, 0 and -2,
     * return one fixed color instead of being converted.
     */
    public static int darkenColor(int color) {
        if (color == 0 || color == -2) {
            return -903987877;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is cut to 80% and brightness to 30%, and the hue is kept. For example, opaque
        // pure red has HSV (0, 1, 1), which becomes (0, 0.8, 0.3), roughly RGB (76, 15, 15).
        hsv[1] = hsv[1] * 0.8f;
        hsv[2] = hsv[2] * 0.3f;
        hsv[0] = hsv[0] * 1.0f;
        // Masking with 0xffffff drops the alpha that HSVToColor produced, and the OR then sets the
        // alpha byte to 0xdd for every non-sentinel result.
        return (Color.HSVToColor(hsv) & 0xffffff) | 0xdd000000;
    }

    /**
     * Produces the same darkening as darkenColor but leaves the result opaque. It reads the stored
     * background color itself instead of taking one as a parameter.
     */
    public static int getBackgroundColorTint(Context context) {
        int colorFondo = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_color_fondo", -2);
        if (colorFondo == 0) {
            return -14795429;
        }
        // The -2 sentinel is returned unchanged so that callers such as applyBannerBorder can
        // still recognise it and apply their own mapping.
        if (colorFondo == -2) {
            return colorFondo;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(colorFondo, hsv);
        hsv[1] = hsv[1] * 0.8f;
        hsv[2] = hsv[2] * 0.3f;
        hsv[0] = hsv[0] * 1.0f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Relaunches the current Activity using its own launch intent, after overwriting the image
     * name, style and "para_cargar" extras. This makes the new instance open the same image.
     */
    public static void restartActivity(Context context) {
        Activity act = (Activity) context;
        Intent intent = act.getIntent();
        intent.putExtra("nombre_imagen", GamePlayActivity.imagePath);
        intent.putExtra("para_cargar", 0);
        intent.putExtra("estilo", GamePlayActivity.style);
        // finish() is called before startActivity(), so the old instance is already finishing when
        // the new one starts.
        act.finish();
        context.startActivity(intent);
    }

    /**
     * With useImage 0, the container is emptied and only the background style is applied.
     * Otherwise a translucent, scaled copy of the puzzle image is added to the container first. In
     * both cases the style is then applied with the stored color and position.
     */
    public static void showImageBackground(Context context, int useImage, int scaleWidth, int scaleHeight) {
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int colorFondo = prefs.getInt("num_color_fondo", -2);
        int colorPosicion = prefs.getInt("posicion_color", 0);
        RelativeLayout contenedor = (RelativeLayout) ((Activity) context).findViewById(R.id.layoutContenedor);
        if (useImage == 0) {
            contenedor.removeAllViews();
            applyBackgroundStyle(context, colorFondo, useImage, colorPosicion);
            return;
        }
        // FIT_XY combined with the explicit scaling below stretches the image to exactly
        // scaleWidth by scaleHeight.
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        contenedor.addView(image);
        int imageId = context.getResources().getIdentifier(GamePlayActivity.imagePath, "drawable", context.getPackageName());
        Bitmap mBitmap;
        // A style of -1 means imagePath names a drawable resource, looked up by name in this
        // package. Any other style treats imagePath as a file path on disk.
        if (GamePlayActivity.style == -1) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
        } else {
            mBitmap = BitmapFactory.decodeFile(GamePlayActivity.imagePath);
        }
        // If decoding fails, the empty ImageView stays in the container and no bitmap is set.
        if (mBitmap != null) {
            image.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, scaleWidth, scaleHeight, true));
        }
        // The int form of setAlpha takes 0 to 255, so 150 leaves the image partly see-through.
        image.setAlpha(150);
        // This padding uses the same helper value that applyBackgroundStyle uses as the
        // container's stroke thickness, which keeps the image inside the drawn border.
        int margins = SliceSizeDrag.getGridColumnsForScreen(context);
        image.setPadding(margins, margins, margins, margins);
        applyBackgroundStyle(context, colorFondo, useImage, colorPosicion);
    }

    /**
     * Sets the root layout background and the container's border and fill. Sentinel -2 selects the
     * fondo_claro resource and sentinel 0 selects fondo_11. For any other color, position 0 gives
     * flat HSV-derived shades, while a non-zero position tints fondo_claro. In every branch,
     * useImage 1 replaces the container fill with one fixed color.
     */
    public static void applyBackgroundStyle(Context context, int color, int useImage, int position) {
        Activity activo = (Activity) context;
        RelativeLayout fondoPrincipal = (RelativeLayout) activo.findViewById(R.id.layout1);
        RelativeLayout contenedor = (RelativeLayout) activo.findViewById(R.id.layoutContenedor);
        int mThickness = SliceSizeDrag.getGridColumnsForScreen(context);
        int fillColor;
        switch (color) {
            // A color filter is cleared on a fondo_claro drawable from resources before the layout
            // is given that resource; the tinted branch below sets such a filter.
            case -2:
                ContextCompat.getDrawable(context, R.drawable.fondo_claro).setColorFilter(null);
                fondoPrincipal.setBackgroundResource(R.drawable.fondo_claro);
                GradientDrawable shape2 = new GradientDrawable();
                shape2.setStroke(mThickness, -13275996);
                // Fill color 0 has zero alpha, so without an image the container shows the root
                // background through it.
                if (useImage == 1) {
                    shape2.setColor(-4077622);
                } else {
                    shape2.setColor(0);
                }
                contenedor.setBackgroundDrawable(shape2);
                return;
            case 0:
                fondoPrincipal.setBackgroundResource(R.drawable.fondo_11);
                GradientDrawable shape3 = new GradientDrawable();
                shape3.setStroke(mThickness, -1256257);
                if (useImage == 1) {
                    shape3.setColor(-4077622);
                } else {
                    shape3.setColor(0);
                }
                contenedor.setBackgroundDrawable(shape3);
                return;
            default:
                // Three shades are derived from the one color: background at saturation ×0.6 and
                // value ×0.5, fill at ×0.7 and ×0.4, and stroke at ×0.8 and ×0.8. A fully
                // saturated, full-brightness color therefore gets a background at S 0.6, V 0.5.
                if (position == 0) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    hsv[1] = hsv[1] * 0.6f;
                    hsv[2] = hsv[2] * 0.5f;
                    hsv[0] = hsv[0] * 1.0f;
                    fondoPrincipal.setBackgroundColor(Color.HSVToColor(hsv));
                    // hsv is refilled from the original color before each scaling, so the factors
                    // apply to the source color and never compound.
                    Color.colorToHSV(color, hsv);
                    hsv[1] = hsv[1] * 0.7f;
                    hsv[2] = hsv[2] * 0.4f;
                    hsv[0] = hsv[0] * 1.0f;
                    fillColor = Color.HSVToColor(hsv);
                    // The derived fill is computed and then overwritten when an image is shown.
                    if (useImage == 1) {
                        fillColor = -4077622;
                    }
                    GradientDrawable shape = new GradientDrawable();
                    Color.colorToHSV(color, hsv);
                    hsv[1] = hsv[1] * 0.8f;
                    hsv[2] = hsv[2] * 0.8f;
                    hsv[0] = hsv[0] * 1.0f;
                    shape.setStroke(mThickness, Color.HSVToColor(hsv));
                    shape.setColor(fillColor);
                    contenedor.setBackgroundDrawable(shape);
                    return;
                }
                // SCREEN blending lightens the fondo_claro artwork toward the chosen color instead
                // of replacing it.
                Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.fondo_claro);
                backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SCREEN);
                fondoPrincipal.setBackgroundDrawable(backgroundDrawable);
                float[] hsv2 = new float[3];
                fillColor = 0;
                if (useImage == 1) {
                    fillColor = -4077622;
                }
                GradientDrawable shape4 = new GradientDrawable();
                Color.colorToHSV(color, hsv2);
                hsv2[1] = hsv2[1] * 0.8f;
                hsv2[2] = hsv2[2] * 0.8f;
                hsv2[0] = hsv2[0] * 1.0f;
                shape4.setStroke(mThickness, Color.HSVToColor(hsv2));
                shape4.setColor(fillColor);
                contenedor.setBackgroundDrawable(shape4);
                return;
        }
    }
}
