/*
 * Handles the Done, Next and unspecified editor actions by storing the trimmed search text as the
 * episodes fragment's searchQuery and hiding the keyboard, which consumes the event. Any other
 * action returns false, so default handling runs.
 */
package app.ui3;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EpisodesFragment host;

    public EditorActionListener(EpisodesFragment episodesFragment) {
        this.host = episodesFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        EpisodesFragment episodesFragment = this.host;
        if (i != 6 && i != 5 && i != 0) {
            return false;
        }
        episodesFragment.searchQuery = episodesFragment.searchEditText.getText().toString().trim();
        episodesFragment.hideKeyboard();
        return true;
    }
}
