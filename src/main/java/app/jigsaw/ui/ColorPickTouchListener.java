package app.jigsaw.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.R;

/*
* Touch listener on the colour palette image.
* Applies the touched colour as the new background of the Activity.
*  */
public final class ColorPickTouchListener implements View.OnTouchListener {
    /**
     * This field holds the palette bitmap that colours are sampled from.
     */
    public final Bitmap pieceCount;
    public final SliceSettingsPopup sieve;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Only the initial touch picks a colour. Returning true for every event keeps the rest of
        // the gesture on this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The view is sized to the bitmap, so the touch position indexes its pixels directly.
            // The ARGB value is applied, saved under "num_color_fondo", and a darkened version
            // colours the config button.
            int temp = this.pieceCount.getPixel(x, y);
            BackgroundStyler.applyBackgroundStyle(SliceSettingsPopup.appContext, temp, sieve.helpEnabled, sieve.colorPosition);
            BackgroundStyler.applyBannerBorder(SliceSettingsPopup.appContext, temp);
            sieve.saveInt("num_color_fondo", temp);
            ImageView subMenuControlView = (ImageView) ((Activity) SliceSettingsPopup.appContext).findViewById(R.id.botonConfig);
            subMenuControlView.setBackgroundColor(BackgroundStyler.darkenColor(temp));
        }
        return true;
    }

    /**
     * @param bitmapImage  the palette bitmap the colour is read from.
     */
    public ColorPickTouchListener(final SliceSettingsPopup game, final Bitmap bitmapImage) {
        sieve = game;
        pieceCount = bitmapImage;

    }

}
