package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

import java.io.File;

/**
 * Click codes of the GameSetting popups: 0 closes the settings, 1 closes the image preview, 3
 * (continue) and 4 (the image) close it too, 2 opens the settings from the preview, and 7 applies
 * the stored settings by starting the game again on the image already prepared (estilo -2).
 */
public final class SettingClickListener implements View.OnClickListener {
    public final GameSetting setting;
    public final int code;

    public SettingClickListener(GameSetting setting, int code) {
        this.setting = setting;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        setting.popup.dismiss();
        if (code == 2) {
            setting.showGameSettings();
        } else if (code == 7) {
            Activity activity = (Activity) GameSetting.context;
            File imagen = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp/" + GamePlayActivity.fileName);
            Intent intent = new Intent(activity, GamePlayActivity.class);
            intent.putExtra("imageUri", Uri.fromFile(imagen).toString());
            intent.putExtra("estilo", -2);
            intent.putExtra("para_cargar", 0);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
