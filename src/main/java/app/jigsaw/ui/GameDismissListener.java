package app.jigsaw.ui;

import android.os.Handler;
import android.widget.PopupWindow;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

public final class GameDismissListener implements PopupWindow.OnDismissListener {
    public final PopupSlider settings;
    public final GamePlayActivity activity;

    @Override
    public final void onDismiss() {
        // When orderSetting is 2 nothing is scheduled. Otherwise the return to selection runs 500 ms
        // later on this thread's Looper.
        if (this.settings.orderSetting != 2) {
            new Handler().postDelayed(new DelayedGameCallback(this.activity), 500);
        }
    }

    public GameDismissListener(PopupSlider settings, GamePlayActivity gameActivity) {
        this.settings = settings;
        this.activity = gameActivity;
    }
}
