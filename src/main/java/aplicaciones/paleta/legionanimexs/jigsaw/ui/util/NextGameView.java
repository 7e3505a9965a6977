/*
 * Animation listener that, once its animation ends, hides the static GamePlayActivity.bg view and
 * sets that field to null; the start and repeat callbacks do nothing.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.view.View;
import android.view.animation.Animation;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

public final class NextGameView implements Animation.AnimationListener {

    @Override
    public final void onAnimationEnd(Animation animation) {
        GamePlayActivity.bg.setVisibility(View.GONE);
        GamePlayActivity.bg = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
