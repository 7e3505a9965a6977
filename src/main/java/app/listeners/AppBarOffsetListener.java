package app.listeners;

import android.animation.ValueAnimator;

import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Listener del ValueAnimator que actualiza el offset del Behavior del AppBarLayout de
 * {@link MainActivity} en cada tick de la animación.
 */
public final class AppBarOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final AppBarLayout.Behavior behavior;

    public AppBarOffsetListener(MainActivity activity, AppBarLayout.Behavior behavior) {
        this.activity = activity;
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other animated type makes this cast throw.
        behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
        // A layout pass is requested on every tick so each new offset shows up on screen.
        activity.appBarLayout.requestLayout();
    }
}
