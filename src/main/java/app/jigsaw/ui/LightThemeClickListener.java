package app.jigsaw.ui;

import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Light button of the theme popup: toggles "posicion_color" between 0 (a chosen colour paints the
 * screen flat) and 1 (it tints the light background), shows the mode on the button as the popup
 * does when it opens, and restyles the game screen with the stored colour.
 */
public final class LightThemeClickListener implements View.OnClickListener {
    public final SliceSettingsPopup popup;
    public final Button lightButton;

    public LightThemeClickListener(SliceSettingsPopup popup, Button lightButton) {
        this.popup = popup;
        this.lightButton = lightButton;
    }

    @Override
    public void onClick(View v) {
        popup.colorPosition = popup.colorPosition == 0 ? 1 : 0;
        lightButton.setBackgroundResource(popup.colorPosition == 0 ? R.drawable.fondo_claro : R.drawable.fondo_claro_p_2);
        popup.saveInt("posicion_color", popup.colorPosition);
        BackgroundStyler.applyBackgroundStyle(SliceSettingsPopup.appContext, popup.prefs.getInt("num_color_fondo", -2),
                popup.helpEnabled, popup.colorPosition);
    }
}
