package app.jigsaw.ui;

import android.view.View;

/**
 * On click, slides the slider's layout left by the stored distance, then dismisses its popup.
 */
public final class SlideOutClickListener implements View.OnClickListener {
    public final int shift;
    public final PopupSlider slider;

    @Override
    public final void onClick(final View view) {
        slider.slideOutAndDismiss(shift);
    }

    /**
     * @param slider  anim. slider for hide
     * @param shift   distance to move
     */
    public SlideOutClickListener(final PopupSlider slider,
                          final int shift
    ) {
        this.shift = shift;
        this.slider = slider;
    }

}
