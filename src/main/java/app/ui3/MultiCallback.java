package app.ui3;

import android.view.Menu;

import androidx.appcompat.widget.SearchView;

/**
 * The search close listener of DirectoryFragment and EmissionFragment. Owner and argument are cast
 * by kind. The ExoPlayer and datatransport callbacks merged in here stay in those libraries, which
 * run them themselves.
 */
public final class MultiCallback implements SearchView.OnCloseListener {
    public final Object argument;
    public final int kind;
    public final Object owner;

    @Override
    public boolean onClose() {
        // Kind 0 expects a DirectoryFragment owner and every other kind an EmissionFragment; the
        // argument must be the Menu. Returning false keeps the SearchView's default close
        // handling.
        switch (this.kind) {
            case 0:
                DirectoryFragment directoryFragment = (DirectoryFragment) this.owner;
                directoryFragment.setOtherMenuItemsVisible((Menu) this.argument, directoryFragment.searchMenuItem, true);
                return false;
            default:
                EmissionFragment emissionFragment = (EmissionFragment) this.owner;
                emissionFragment.setOtherItemsVisible((Menu) this.argument, emissionFragment.search, true);
                return false;
        }
    }

    /**
     * Argument order is owner, argument, kind, which differs from the order of the fields.
     */
    public MultiCallback(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}
