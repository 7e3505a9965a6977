package episodes;

import android.view.Menu;

import androidx.appcompat.widget.SearchView;

import app.ui3.FavoritesFragment;

/**
 * Closing the favorites search shows the other menu items again (kind 1 is the close button); the
 * search view then closes as usual.
 */
public final class AppCloseListener implements SearchView.OnCloseListener {
    public final FavoritesFragment fragment;
    public final Menu menu;
    public final int kind;

    public AppCloseListener(FavoritesFragment fragment, Menu menu, int kind) {
        this.fragment = fragment;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public boolean onClose() {
        fragment.setOtherItemsVisible(menu, fragment.searchMenuItem, true);
        return false;
    }
}
