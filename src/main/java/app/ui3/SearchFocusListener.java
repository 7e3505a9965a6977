/*
 * Opens search input on click. Kind 0 expands the search view; any other kind asks the input
 * method manager to show the soft keyboard for searchText, and does nothing when that service is
 * unavailable.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchFocusListener implements View.OnClickListener {

    public final int kind;
    public final AnimeFilterDialog owner;

    public SearchFocusListener(AnimeFilterDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 ->
                    owner.searchView.setIconified(false);
            default -> {
                InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(owner.searchText, 0);
                }
            }
        }
    }
}
