package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key on a GameSetting popup: closes it. Code 1 is the settings popup, code 0 the image
 * preview; both close the same way.
 */
public final class SettingKeyListener implements View.OnKeyListener {
    public final GameSetting setting;
    public final int code;

    public SettingKeyListener(GameSetting setting, int code) {
        this.setting = setting;
        this.code = code;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setting.popup.dismiss();
            return true;
        }
        return false;
    }
}
