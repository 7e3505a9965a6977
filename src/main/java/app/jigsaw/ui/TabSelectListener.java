/*
 * Tab click handler. For a newly chosen tab, it marks the tab selected, resets the other tab
 * backgrounds, flips the tab's piece image, and slides a layout down and back in. The tab view's
 * id is used directly as the index into layouts and into the controller's pieces. Tab ids must
 * therefore lie in 0 to 4, and both arrays need at least five entries.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class TabSelectListener implements View.OnClickListener {
    public final int distanciaMover;
    public final FrameLayout[] layouts;
    public final LinearLayout layoutSlide;
    public final GradientDrawable selectedDrawable;
    public final GridViewHolder tabController;

    public TabSelectListener(GridViewHolder tabController, GradientDrawable selectedDrawable,
                             FrameLayout[] layouts, int distanciaMover, LinearLayout layoutSlide,
                             Context context) {
        this.tabController = tabController;
        this.selectedDrawable = selectedDrawable;
        this.layouts = layouts;
        this.distanciaMover = distanciaMover;
        this.layoutSlide = layoutSlide;
    }

    @Override
    public final void onClick(View tabView) {
        int selectedId = tabView.getId();
        // Clicking the already selected tab does nothing, so the animations cannot restart
        // mid-way.
        if (this.tabController.selectedTab != selectedId) {
            this.tabController.selectedTab = tabView.getId();
            // The selected tab receives the highlight drawable through the clicked view itself,
            // while every other index clears its layout's background to transparent.
            for (int indice_layouts = 0; indice_layouts < 5; indice_layouts++) {
                if (indice_layouts == tabView.getId()) {
                    tabView.setBackgroundDrawable(this.selectedDrawable);
                } else {
                    this.layouts[indice_layouts].setBackgroundColor(0);
                }
            }
            int finReferenciaImagenes = tabView.getId();
            // The flip runs from 0 to -90 degrees around the centre of the piece, over 400 ms,
            // speeding up as it goes. Fill-after holds it edge-on until the listener acts.
            Animation mFlipAnimation = new FlipAnimation(0.0f, -90.0f,
                    this.tabController.pieces[finReferenciaImagenes].getWidth() / 2.0f,
                    this.tabController.pieces[finReferenciaImagenes].getHeight() / 2.0f);
            mFlipAnimation.setDuration(400);
            mFlipAnimation.setFillAfter(true);
            mFlipAnimation.setInterpolator(new AccelerateInterpolator());
            // Both arguments are the same piece, so the listener always posts its runnable to this
            // piece.
            mFlipAnimation.setAnimationListener(new ImageViewAnimationListener
                    (this.tabController.pieces[finReferenciaImagenes],
                            this.tabController.pieces[finReferenciaImagenes]));
            this.tabController.pieces[finReferenciaImagenes].startAnimation(mFlipAnimation);
            // The slide layout moves down by distanciaMover over 500 ms and stays there.
            Animation offsets = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) this.distanciaMover);
            offsets.setDuration(500);
            offsets.setFillAfter(true);
            this.layoutSlide.startAnimation(offsets);
            // After the same 500 ms, SlideOutRunnable brings the layout from above its place back
            // into position.
            new Handler().postDelayed(new SlideOutRunnable(this.distanciaMover, this.layoutSlide), 500);
        }
    }
}
