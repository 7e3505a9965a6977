/*
 * Once a layout pass has measured the owner's synopsis, cuts it to four lines ending in "...", and
 * does so on the first pass only.
 */
package app.ui3;

import android.view.ViewTreeObserver;

public final class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AnimeDetailFragment owner;

    public EllipsizeLayoutListener(AnimeDetailFragment activity) {
        this.owner = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself first, so the setText below cannot retrigger this trim
        // on the next layout.
        owner.synopsisText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Ahora puedes acceder al layout del TextView
        int maxLines = 4;
        if (owner.synopsisText.getLineCount() > maxLines) {
            int lineEndIndex = owner.synopsisText.getLayout().getLineEnd(maxLines - 1);
            String text = owner.synopsisText.getText().subSequence(0, lineEndIndex - 3) + "...";
            owner.synopsisText.setText(text);
        }
    }
}
