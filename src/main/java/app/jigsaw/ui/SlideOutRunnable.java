/*
 * Plays a 500 ms vertical slide that moves a layout from slideDistance pixels above its place back
 * to where it rests, keeping the end position.
 */
package app.jigsaw.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public final class SlideOutRunnable implements Runnable {
    public final LinearLayout layout;
    public final int slideDistance;

    public SlideOutRunnable(int slideDistance, LinearLayout layout) {
        this.slideDistance = slideDistance;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // The animation starts at -slideDistance on the Y axis and ends at 0.
        TranslateAnimation reset = new TranslateAnimation(0.0F, 0.0F, (float) (-this.slideDistance), 0.0F);
        reset.setDuration(500L);
        reset.setFillAfter(true);
        this.layout.startAnimation(reset);
        // The listener is attached after startAnimation and has empty callbacks, so it changes
        // nothing.
        reset.setAnimationListener(new NoOpAnimationListener());
    }

    public final class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }
    }
}
