/*
 * Copies the tapped suggestion into the search field, then reads the query back from searchText
 * and hides the keyboard. The adapter's items must be Strings for the cast to succeed.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import java.util.Objects;

public final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    public final AnimeFilterDialog owner;
    public final SearchView.SearchAutoComplete input;

    public SuggestionClickListener(AnimeFilterDialog owner, SearchView.SearchAutoComplete input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        input.setText((String) adapterView.getItemAtPosition(position));
        String query = owner.searchText.getText().toString();
        Objects.requireNonNull(query);
        owner.hideKeyboard();
    }
}
