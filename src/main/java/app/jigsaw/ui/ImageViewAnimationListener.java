/*
 * On animation end, posts a FlipAnimationRunnable with argument 0 to one image's message queue, so
 * it runs on that view's UI thread after the current frame.
 */
package app.jigsaw.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class ImageViewAnimationListener implements Animation.AnimationListener {
    public ImageView inImage;
    public ImageView outImage;

    public ImageViewAnimationListener(ImageView inImg, ImageView outImg) {
        this.inImage = inImg;
        this.outImage = outImg;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // inImage is preferred; outImage is used only when inImage is null, so at least one of the
        // two must be non-null.
        if (this.inImage != null) {
            this.inImage.post(new FlipAnimationRunnable(this.inImage, 0));
        } else {
            this.outImage.post(new FlipAnimationRunnable(this.outImage, 0));
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
