package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.view.View;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.GameSetting;

/**
 * The two buttons under the board: code 0 (menu_button2) opens the game settings, code 1
 * (menu_button) the image preview with sound, help and continue, as the menu key does.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final GamePlayActivity activity;
    public final int code;

    public ButtonClickListener(GamePlayActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        GameSetting gameSetting = new GameSetting(activity);
        if (code == 0) gameSetting.showGameSettings();
        else gameSetting.showImagePreview(activity.boardWidth, activity.boardHeight, activity.imageUri);
    }
}
