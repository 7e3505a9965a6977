/*
 * Puts the tapped suggestion into the autocomplete box, then reads the owning fragment's
 * searchText back, trims it and opens a search with it. Kind 0 casts the owner to RecentsFragment
 * and calls openSearch with false, while any other kind casts it to VideoPlayerFragment.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

/**
 * Fills the search box from the dropdown list when a suggestion is tapped and runs the search.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchView.SearchAutoComplete autoComplete;
    public final int kind;
    public final Fragment owner;

    public ItemClickListener(Fragment fragment, SearchView.SearchAutoComplete searchAutoComplete, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.autoComplete = searchAutoComplete;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long l) {
        switch (kind) {
            case 0:
                RecentsFragment recentsFragment = (RecentsFragment) owner;
                TextView textView = autoComplete;
                // The tapped item is cast to String, so the dropdown adapter must hold strings or
                // this throws a ClassCastException.
                textView.setText((String) adapterView.getItemAtPosition(pos));
                // The query comes from searchText, not from the clicked item, so what gets
                // searched is whatever that view holds after setText.
                recentsFragment.openSearch(recentsFragment.searchText.getText().toString().trim(), false);
                return;
            default:
                VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) owner;
                TextView textView2 = autoComplete;
                textView2.setText((String) adapterView.getItemAtPosition(pos));
                videoPlayerFragment.openSearch(videoPlayerFragment.searchText.getText().toString().trim());
        }
    }
}
