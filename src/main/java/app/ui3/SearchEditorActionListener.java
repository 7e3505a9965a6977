/*
 * Reacts to keyboard actions in the filter dialog's search field. On done, next or IME_NULL it
 * saves the trimmed text into dialog.search, closes the suggestion drop-down, hides the keyboard
 * and reports the event as consumed.
 */
package app.ui3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final AnimeFilterDialog owner;

    public SearchEditorActionListener(AnimeFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        AnimeFilterDialog dialog = this.owner;
        Objects.requireNonNull(dialog);
        boolean handled;
        // Any other action returns false, so the system's default handling applies.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_NULL) {
            handled = false;
        } else {
            dialog.search = dialog.searchText.getText().toString().trim();
            dialog.searchText.dismissDropDown();
            dialog.hideKeyboard();
            handled = true;
        }

        return handled;
    }
}
