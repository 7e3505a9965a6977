package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.ImageSelectionActivity;

/**
 * Colours and borders for the play button and the game board, taken from the stored
 * "num_color_fondo" choice.
 */
public class MainImagePageSetting {
    // Aplicar bordes al fondo del botón
    public static void applyBorder(int color, Context context) {
        Activity activity = (Activity) context;
        ImageView btnPlay = activity.findViewById(R.id.btn_play);
        int notchSize = SliceSizeDrag.getGridScaleForLayout(context);

        // 0 and -2 are choice codes, not colours, and they get fixed border colours, as -10263197
        // does. Any other value is used as the border colour.
        if(color == 0){
            color = 0xffecd4bf;
        }else if (color == -10263197){
            color = 0xff505050;
        }else if (color == -2){
            color = 0xff356ca4;
        }
        GradientDrawable g = new GradientDrawable();
        g.setStroke(notchSize, color);
        // Black fill at alpha 0x40, about 25% opaque, inside the border.
        g.setColor(0x40000000);
        // Nothing is set when the activity has no play button.
        if (btnPlay != null) {
            btnPlay.setBackgroundDrawable(g);
        }
    }

    // Método para obtener una versión oscurecida y con alfa reducido de un color determinado
    public static int darkenColor(int color){
        // 0 and -2 are choice codes, so a fixed colour is returned instead of darkening them.
        if(color == 0 || color == -2) return 0xca1e3d5b;
        // Para escurecer el color primero convertimos a hsv y reducimos su brillo multiplicando por 0.3f (30%)
        float[] colorAjustado = new float[3];
        Color.colorToHSV(color, colorAjustado);
        // Saturation drops to 80% and value to 30%, with hue unchanged: value 1.0 becomes 0.3.
        // Alpha 0xdd is about 87%.
        colorAjustado[1] *= 0.8f; //Saturación
        colorAjustado[2] *= 0.3f; //Brillo
        colorAjustado[0] *= 1f; //Matiz

        return Color.HSVToColor(0xdd, colorAjustado);
    }

    // Obtener el color de fondo del juego
    public static int getBackgroundColor(ImageSelectionActivity imageSelection) {
        // Obtener la preferencia anterior del color de fondo
        SharedPreferences pref = imageSelection.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int selectedColor = pref.getInt("num_color_fondo", -2); // el valor predeterminado es -2
        int bkColor;

        if(selectedColor == 0) {
            bkColor = 0xff1e3d5b; //Si elegimos el color estático
        }else if(selectedColor == -2){
            // -2 is passed back as a code. Read as a colour it is almost opaque white, so callers
            // must check for it.
            bkColor = selectedColor; //Color predeterminado
        }else{
            float[] colorAjustado = new float[3];
            Color.colorToHSV(selectedColor, colorAjustado);
            colorAjustado[1] *= 0.8f; //Saturación
            colorAjustado[2] *= 0.3f; //Brillo
            colorAjustado[0] *= 1f; //Matiz
            // Same darkening as darkenColor, but fully opaque.
            bkColor = Color.HSVToColor(colorAjustado);
        }
        return bkColor;
    }

    // Aplicar los cambios o ajustes
    public static void applyBackground(GamePlayActivity activity, int effectBits, int w, int h) {
        SharedPreferences pref = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int selectedColor = pref.getInt("num_color_fondo", -2); // el valor predeterminado es -2
        int posColor = pref.getInt("posicion_color", 0);
        // Área de juego
        RelativeLayout gameArea = activity.findViewById(R.id.fondo_juego);
        // 0 clears any earlier background image and only recolours.
        if (effectBits == 0) {
            // Limpiando imagen de fondo
            gameArea.removeAllViews();
            applyBoardBackground(activity, selectedColor, effectBits, posColor);
            return;
        }
        ImageView bkImg = new ImageView(activity);
        bkImg.setAdjustViewBounds(true);
        bkImg.setScaleType(ImageView.ScaleType.FIT_XY);
        gameArea.addView(bkImg);

        int resource = activity.getResources().getIdentifier(GamePlayActivity.imagePath, "drawable", activity.getPackageName());
        final Resources res = activity.getResources();
        Bitmap pieceBitmap = null;
        if (GamePlayActivity.displayStyle == -1) {
            pieceBitmap = BitmapFactory.decodeResource(res, resource);
        } else {
            // Otherwise imagePath is read as a file path.
            pieceBitmap = BitmapFactory.decodeFile(GamePlayActivity.imagePath);
        }
        if (pieceBitmap != null) {
            bkImg.setImageBitmap(Bitmap.createScaledBitmap(pieceBitmap, w, h, true));
        }
        // Alpha 150 of 255, about 59% opaque.
        bkImg.setAlpha(150);
        int notchSize = SliceSizeDrag.getGridColumnsForScreen(activity);
        // The padding equals the border width used by applyBoardBackground, so the image stays
        // inside the stroke.
        bkImg.setPadding(notchSize, notchSize, notchSize, notchSize);
        applyBoardBackground(activity, selectedColor, effectBits, posColor);
    }

    // Aplicar color de fondo en el área de entrega de piezas
    public static void applyBoardBackground(Context context, int colorID, int effectBits, int backImageSetting) {
        Activity a = (Activity) context;
        RelativeLayout fondoMarco = a.findViewById(R.id.fondo_juego_marco);
        RelativeLayout gameAreaFull = a.findViewById(R.id.fondo_juego);

        // Grosor del borde
        int notchSize = SliceSizeDrag.getGridColumnsForScreen(context);
        if(colorID == -2){//Color predeterminado
            // Resets the filter that the custom-colour branch below puts on R.drawable.fondo.
            ContextCompat.getDrawable(context, R.drawable.fondo).setColorFilter(null);
            fondoMarco.setBackgroundResource(R.drawable.fondo);

            GradientDrawable g = new GradientDrawable();
            int color2 = 0xff356ca4;

            g.setStroke(notchSize, color2);
            // effectBits 1 gives a fixed solid fill. Any other value leaves the board transparent.
            if (effectBits == 1) {
                g.setColor(0xffc1c7ca);
            } else {
                g.setColor(0);
            }
            gameAreaFull.setBackgroundDrawable(g);
        } else if (colorID ==0){
            // Color estático
            fondoMarco.setBackgroundResource(R.drawable.fondoanim);
            GradientDrawable g = new GradientDrawable();
            int color2 = 0xffecd4bf;
            g.setStroke(notchSize, color2);
            if (effectBits == 1) {
                g.setColor(0xffc1c7ca);
            } else {
                g.setColor(0);
            }
            gameAreaFull.setBackgroundDrawable(g);
        }else{
            // posicion_color 0 derives plain colours from the choice. Otherwise the fondo image is
            // tinted with it.
            if(backImageSetting == 0) {
                float[] hsv = new float[3];
                int color2 = 0;
                Color.colorToHSV(colorID, hsv);
                // The frame uses 60% saturation and 50% value. Example: value 1.0 gives 0.5 for
                // the frame, 0.4 for the fill and 0.8 for the border.
                hsv[1] *= 0.6f; //Saturación
                hsv[2] *= 0.5f; //Brillo
                hsv[0] *= 1f; //Matiz
                fondoMarco.setBackgroundColor(Color.HSVToColor(hsv));

                // Reloaded from colorID because the array was scaled in place above.
                Color.colorToHSV(colorID, hsv);
                hsv[1] *= 0.7f; //Saturación
                hsv[2] *= 0.4f; //Brillo
                hsv[0] *= 1f; //Matiz
                color2 = Color.HSVToColor(hsv);
                if(effectBits == 1)color2 = 0xffc1c7ca;

                GradientDrawable g = new GradientDrawable();
                float[] hsv2 = new float[3];
                Color.colorToHSV(colorID, hsv2);
                hsv2[1] *= 0.8f; //Saturación
                hsv2[2] *= 0.8f; //Brillo
                hsv2[0] *= 1f; //Matiz
                g.setStroke(notchSize, Color.HSVToColor(hsv2));
                g.setColor(color2);
                gameAreaFull.setBackgroundDrawable(g);

            }else{
                Drawable bkImg = ContextCompat.getDrawable(context, R.drawable.fondo);
                // SCREEN blending only lightens the image towards the chosen colour.
                bkImg.setColorFilter(colorID, PorterDuff.Mode.SCREEN);
                fondoMarco.setBackgroundDrawable(bkImg);
                float[] hsv = new float[3];
                int fillColor2 = 0;
                if (effectBits == 1) {
                    fillColor2 = 0xffc1c7ca;
                } else {
                    fillColor2 = 0;
                }
                GradientDrawable g = new GradientDrawable();
                Color.colorToHSV(colorID, hsv);
                hsv[1] *= 0.8f; //Saturación
                hsv[2] *= 0.8f; //Brillo
                hsv[0] *= 1f; //Matiz
                g.setStroke(notchSize, Color.HSVToColor(hsv));
                g.setColor(fillColor2);
                gameAreaFull.setBackgroundDrawable(g);
            }
        }
    }
}
