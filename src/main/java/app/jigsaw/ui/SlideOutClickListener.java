package app.jigsaw.ui;

import android.view.View;

/**
 * On click, slides the slider's layout left by the stored distance, then dismisses its popup.
 */
public final class SlideOutClickListener implements View.OnClickListener {
    public final int anchorLayout;
    public final PopupSlider mainPopup;

    @Override
    public final void onClick(final View view) {
        mainPopup.slideOutAndDismiss(anchorLayout);
    }

    /**
     * @param slider  anim. slider for hide
     * @param shift   distance to move
     */
    public SlideOutClickListener(final PopupSlider slider,
                          final int shift
    ) {
        this.anchorLayout = shift;
        this.mainPopup = slider;
    }

}
