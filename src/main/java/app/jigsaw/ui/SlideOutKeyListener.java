/*
 * Closes a PopupSlider's popup with its slide-out animation when MENU or BACK is first pressed,
 * using the shift distance fixed at construction.
 */
package app.jigsaw.ui;

import android.view.KeyEvent;
import android.view.View;

public final class SlideOutKeyListener implements View.OnKeyListener {
    /**
     * Pixel distance the slider's layout moves left before its popup is dismissed.
     */
    public final int shift;
    public final PopupSlider slider;

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Only the first ACTION_DOWN with no repeats triggers slideOutAndDismiss and is consumed;
        // repeats, key-up events and other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.slider.slideOutAndDismiss(shift);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.slider.slideOutAndDismiss(shift);
            return true;
        }
        return false;
    }

    /**
     * @param slider  anim. slider for hide
     * @param shift   distance to move
     */
    public SlideOutKeyListener(final PopupSlider slider,
                        final int shift
    ) {
        this.shift = shift;
        this.slider = slider;
    }

}
