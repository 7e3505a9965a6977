package app.jigsaw.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Dark button of the theme popup: applies the dark theme (colour 0, the fondo_11 background)
 * the way ColorPickTouchListener applies a picked colour, stores it in "num_color_fondo" and gives
 * the config button the background GamePlayActivity gives it for that theme.
 */
public final class DarkThemeClickListener implements View.OnClickListener {
    public final SliceSettingsPopup popup;

    public DarkThemeClickListener(SliceSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        BackgroundStyler.applyBackgroundStyle(SliceSettingsPopup.appContext, 0, popup.helpEnabled, popup.colorPosition);
        BackgroundStyler.applyBannerBorder(SliceSettingsPopup.appContext, 0);
        popup.saveInt("num_color_fondo", 0);
        ImageView configButton = (ImageView) ((Activity) SliceSettingsPopup.appContext).findViewById(R.id.botonConfig);
        configButton.setBackgroundResource(R.drawable.degra_copa_final);
    }
}
