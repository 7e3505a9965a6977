package overlay;

import android.view.ViewTreeObserver;

/**
 * Once the hint is laid out, puts its text beside the target and stops listening.
 */
public final class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OverlayView overlay;

    public OverlayLayoutListener(OverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onGlobalLayout() {
        overlay.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        overlay.placeContent();
    }
}
