package app.jigsaw.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Default button of the theme popup: applies the default theme (colour -2, the light background)
 * the way ColorPickTouchListener applies a picked colour, stores it in "num_color_fondo" and gives
 * the config button the background GamePlayActivity gives it for that theme.
 */
public final class DefaultThemeClickListener implements View.OnClickListener {
    public final SliceSettingsPopup popup;

    public DefaultThemeClickListener(SliceSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        BackgroundStyler.applyBackgroundStyle(SliceSettingsPopup.appContext, -2, popup.helpEnabled, popup.colorPosition);
        BackgroundStyler.applyBannerBorder(SliceSettingsPopup.appContext, -2);
        popup.saveInt("num_color_fondo", -2);
        ImageView configButton = (ImageView) ((Activity) SliceSettingsPopup.appContext).findViewById(R.id.botonConfig);
        configButton.setBackgroundResource(R.drawable.degra_copa_final_claro);
    }
}
