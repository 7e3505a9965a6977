/*
 * Runnable that sets the Z of each piece view back to 0, walking
 * GamePlayActivity.pieceGridOrderNumbers forward when hasSwipedUp is set and backward otherwise.
 * Both orders reset the same views, and that array needs at least pieces.length entries.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

public final class SwipeViews implements Runnable {

    @Override
    public final void run() {
        for (int i = 0; i < GamePlayActivity.pieces.length; i++) {
            // Set each piece's Z value back to 0.
            if (GamePlayActivity.hasSwipedUp)
                GamePlayActivity.pieceViews[GamePlayActivity.pieceGridOrderNumbers[i]].setZ(0);
            else
                GamePlayActivity.pieceViews[GamePlayActivity.pieceGridOrderNumbers[GamePlayActivity.pieces.length - (i + 1)]].setZ(0);
        }
    }
}
