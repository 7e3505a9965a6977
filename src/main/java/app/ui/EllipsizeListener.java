/*
 * Trims a JustifyTextView to four lines ending in "..." once its layout is known.
 */
package app.ui;

import android.view.ViewTreeObserver;

import aplicaciones.paleta.legionanimexs.views.JustifyTextView;

public final class EllipsizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final JustifyTextView textView;

    public EllipsizeListener(JustifyTextView label) {
        textView = label;
    }

    @Override
    public void onGlobalLayout() {

        JustifyTextView yourTextView = textView;
        ViewTreeObserver obs = yourTextView.getViewTreeObserver();
        // The listener is removed first so that the setText below, which causes another layout
        // pass, does not run it again.
        obs.removeOnGlobalLayoutListener(this);
        if (yourTextView.getLineCount() > 4) {
            int lineEndIndex = yourTextView.getLayout().getLineEnd(3);
            // If the fourth line ends at index 120, characters 0 to 116 are kept and "..." is
            // added.
            String text = yourTextView.getText().subSequence(0, lineEndIndex - 3) + "...";
            yourTextView.setText(text);
        }
    }
}
