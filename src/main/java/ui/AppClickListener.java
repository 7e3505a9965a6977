package ui;

import android.view.Menu;
import android.view.View;

import app.ui3.FavoritesFragment;

/**
 * Opening the favorites search hides the other menu items (kind 2 is the search button).
 */
public final class AppClickListener implements View.OnClickListener {
    public final FavoritesFragment fragment;
    public final Menu menu;
    public final int kind;

    public AppClickListener(FavoritesFragment fragment, Menu menu, int kind) {
        this.fragment = fragment;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.setOtherItemsVisible(menu, fragment.searchMenuItem, false);
    }
}
