/*
 * Applies a tapped search suggestion: it may reset filters, writes the suggestion into the search
 * field, stores the trimmed query in the fragment and reloads its list.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

/* ACCIONES POR SELECCIÓN */
public final class DirectorySuggestionClickListener implements AdapterView.OnItemClickListener {
        public final DirectoryFragment searchFragment;
        public final SearchView.SearchAutoComplete autoComplete;

        public DirectorySuggestionClickListener(DirectoryFragment searchFragment, SearchView.SearchAutoComplete autoComplete) {

            this.searchFragment = searchFragment;
            this.autoComplete = autoComplete;
        }

@Override
public void onItemClick(AdapterView adapter, View v, int position, long id) {
        // Filters are cleared first unless prefs.matchesLaCode(6) holds, so the reload below runs
        // against the cleared state.
        if (!searchFragment.prefs.matchesLaCode(6)) searchFragment.resetFilters();
        autoComplete.setText("" + (String) adapter.getItemAtPosition(position));
        searchFragment.searchValue = searchFragment.searchText.getText().toString().trim();
        searchFragment.reloadList(1);
        }
    }
