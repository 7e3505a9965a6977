/*
 * Shows a full-screen popup for picking a square crop from a bitmap and keeps the crop's geometry
 * in public fields that its listeners share. showCropper scales the bitmap to fit 92% of the
 * screen width and 90% of its height and centers a square crop window inside it. It then attaches
 * a touch listener to that window and listeners that switch between the rectangular and square
 * views. Those listeners write state, while CropConfirmListener reads state and the crop fields
 * and passes them on. The constructor must run first, since showCropper sizes everything from the
 * screen dimensions it stores.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;
import setup.AppSetup;

public final class CropPopup {
    public Bitmap croppedBitmap;
    public int cropHeight;
    public int cropLeft;
    public int cropOffsetY;
    public int screenHeight;
    /**
     * -4 while the rectangular crop view is shown and -3 while the square preview is shown;
     * showCropper and the two toggle listeners set it.
     */
    public int state;
    public Context context;
    public ImageView cropImage;
    public ImageView cropOverlay;
    public RelativeLayout cropLayout;
    public int screenWidth;
    public int result;
    public int cropWidth;
    public int dragMode;
    public int cropSize;
    public int edgeShift;
    public float touchX;
    public float touchY;
    public float offsetX;
    public float offsetY;
    public float rightEdgeDistance;
    public float bottomEdgeDistance;

    public CropPopup(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public final void showCropper(Bitmap bitmap, String filePath) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.gallery_image_crop, null);
        PopupWindow popup = new PopupWindow(popupView, -2, -2);
        popup.setWidth(screenWidth);
        popup.setHeight(screenHeight);
        cropWidth = (screenWidth * 92) / 100;
        // The height follows the bitmap's aspect ratio at the chosen width. On a 1080x1920 screen
        // an 800x600 bitmap gives a width of 993 and a height of 744, because integer division
        // drops the fractions.
        cropHeight = (bitmap.getHeight() * cropWidth) / bitmap.getWidth();
        int maxHeight = (screenHeight * 90) / 100;
        // If the result is taller than 90% of the screen, the height is pinned and the width
        // shrinks to keep the ratio. A 600x1200 bitmap on the same screen first gives 993x1986,
        // which exceeds 1728, so it becomes 864x1728.
        if (cropHeight > maxHeight) {
            cropHeight = maxHeight;
            cropWidth = (bitmap.getWidth() * cropHeight) / bitmap.getHeight();
        }
        cropImage = (ImageView) popupView.findViewById(R.id.imgTransfarant2);
        RelativeLayout squareLayout = (RelativeLayout) popupView.findViewById(R.id.layout_cuadrado);
        int padding = SliceSizeDrag.getGridScaleForLayout(context);
        squareLayout.setPadding(padding, padding, padding, padding);
        cropOverlay = (ImageView) popupView.findViewById(R.id.imgTransfarant1);
        squareLayout.setVisibility(View.GONE);
        cropLayout = (RelativeLayout) popupView.findViewById(R.id.layMain);
        state = -4;
        // This square cropWidth-by-cropWidth copy is for the square preview; the field is replaced
        // by the rectangular copy further down.
        croppedBitmap = Bitmap.createScaledBitmap(bitmap, cropWidth, cropWidth, true);
        RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams(cropWidth, cropWidth);
        squareParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        squareParams.topMargin = (screenHeight * 5) / 100;
        squareLayout.setLayoutParams(squareParams);
        ImageView squareImage = (ImageView) popupView.findViewById(R.id.im_cuadrado);
        squareImage.setImageBitmap(croppedBitmap);
        RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams(cropWidth, cropHeight);
        cropParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        cropParams.topMargin = (screenHeight * 5) / 100;
        cropLayout.setLayoutParams(cropParams);
        ImageView hvImage = (ImageView) popupView.findViewById(R.id.im_hv);
        hvImage.setLayoutParams(new RelativeLayout.LayoutParams(cropWidth, cropHeight));
        croppedBitmap = Bitmap.createScaledBitmap(bitmap, cropWidth, cropHeight, true);
        hvImage.setImageBitmap(croppedBitmap);
        // The window's side is the shorter side, so it also fits a bitmap wider than it is tall.
        int side = Math.min(cropWidth, cropHeight);
        RelativeLayout.LayoutParams transparentParams = new RelativeLayout.LayoutParams(side, side);
        // The offset is half the spare height. With 864x1728 the side is 864 and the offset 432;
        // with 993x744 the offset is 0.
        cropOffsetY = (cropHeight - side) / 2;
        transparentParams.topMargin = cropOffsetY;
        // and horizontally, for a bitmap wider than it is tall.
        transparentParams.leftMargin = (cropWidth - side) / 2;
        cropImage.setLayoutParams(transparentParams);
        ImageView edgeImage = cropImage;
        // Cuts the square under the window out of the rectangular copy. The side never exceeds
        // either dimension and the margins center it, so the region stays inside the bitmap.
        Bitmap finalBitmap = Bitmap.createBitmap(croppedBitmap, transparentParams.leftMargin, transparentParams.topMargin, side, side);
        edgeImage.setImageBitmap(finalBitmap);
        AppSetup appSetup = new AppSetup();
        cropOverlay.setBackgroundResource(appSetup.frameBackground(context));
        cropOverlay.setLayoutParams(transparentParams);
        View telon = popupView.findViewById(R.id.telonNegro);
        telon.setLayoutParams(new RelativeLayout.LayoutParams(cropWidth, cropHeight));
        // cropSize starts at the window's side, so the first crop is the whole centered square.
        cropLeft = transparentParams.leftMargin;
        cropSize = side;
        cropImage.setOnTouchListener(new CropPopupTouchListener(this));
        // Only a stored 0 turns off click sounds for the three buttons; a missing key defaults to
        // 1.
        int soundPref = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1);
        Button brightButton = (Button) popupView.findViewById(R.id.button2);
        RelativeLayout.LayoutParams btnParams1 = new RelativeLayout.LayoutParams((screenWidth * 24) / 100, (screenWidth * 16) / 100);
        Button darkButton = (Button) popupView.findViewById(R.id.oscuro);
        // Each of the two toggles disables itself and enables the other, so after the first tap
        // only one of them can be tapped.
        darkButton.setOnClickListener(new ToggleLayoutListener(this, squareLayout, darkButton, brightButton));
        RelativeLayout.LayoutParams btnParams2 = new RelativeLayout.LayoutParams((screenWidth * 24) / 100, (screenWidth * 16) / 100);
        btnParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        brightButton.setOnClickListener(new ReverseToggleListener(this, squareLayout, brightButton, darkButton));
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams((screenWidth * 24) / 100, (screenWidth * 16) / 100);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        confirmParams.rightMargin = (screenWidth * 2) / 100;
        Button confirmButton = (Button) popupView.findViewById(R.id.button3);
        confirmButton.setOnClickListener(new CropConfirmListener(this, popup, filePath));
        if (soundPref == 0) {
            darkButton.setSoundEffectsEnabled(false);
            brightButton.setSoundEffectsEnabled(false);
            confirmButton.setSoundEffectsEnabled(false);
        }
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, and focusable lets the popup take key events such as Back.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registered after the popup is shown. It runs on every dismissal, including the one
        // CropConfirmListener triggers.
        popup.setOnDismissListener(new CropDismissListener(this));
    }
}
