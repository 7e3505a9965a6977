package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.jigsaw.R;

/**
 * On/off buttons of the GameSetting popups. Code 0 toggles sound ("num_sonido"), 2 the adjust mode
 * ("num_ajuste") and 3 the tray order ("num_ordenar"). Grey is off, blue is on, as GameSetting
 * draws them.
 */
public final class SettingButtonListener implements View.OnClickListener {
    public final GameSetting setting;
    public final Button button;
    public final int code;

    public SettingButtonListener(GameSetting setting, Button button, int code) {
        this.setting = setting;
        this.button = button;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        int value;
        if (code == 0) {
            setting.soundEnabled = setting.soundEnabled == 0 ? 1 : 0;
            value = setting.soundEnabled;
            setting.saveInt(value, "num_sonido");
        } else if (code == 2) {
            setting.adjustMode = setting.adjustMode == 0 ? 1 : 0;
            value = setting.adjustMode;
            setting.saveInt(value, "num_ajuste");
        } else {
            setting.sortMode = setting.sortMode == 0 ? 1 : 0;
            value = setting.sortMode;
            setting.saveInt(value, "num_ordenar");
        }
        button.setBackgroundResource(value == 0 ? R.drawable.li_btn_gris : R.drawable.li_btn_azul);
    }
}
