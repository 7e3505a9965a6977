/*
 * Runnable that GameDismissListener posts 500 ms after its popup closes; when run it calls
 * returnToSelection on the stored game activity.
 */
package app.jigsaw.ui;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

public final class DelayedGameCallback implements Runnable {
    public final GamePlayActivity activity;

    @Override
    public final void run() {
        this.activity.returnToSelection();
    }

    public DelayedGameCallback(GamePlayActivity gameActivity) {
        this.activity = gameActivity;
    }
}
