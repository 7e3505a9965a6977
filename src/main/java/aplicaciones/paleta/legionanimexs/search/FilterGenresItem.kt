/*
 * Builds one filter row with two multi-select fields of equal width. The left field chooses genres
 * and the right one excludes genres. Both fields share the row's enabled flag, theme and TV mode.
 * Each field uses its own FilterSelectionHandler, which differs only in the integer code passed to
 * it.
 */
package aplicaciones.paleta.legionanimexs.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.search.views.MultiSelectField

/**
 * A holder of the values that Content needs. FilterScreen creates a new one on every composition
 * instead of mutating these fields.
 */
internal class FilterGenresItem(
    var enabled: Boolean,
    var theme: AdvancedSearchTheme,
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var tvMode: Boolean,
    var genres: State<List<String>>,
    var types: State<List<String>>
) {
    /**
     * As an extension on LazyItemScope, it can only be called inside a lazy list item, through
     * with(holder) { Content() }.
     */
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Campo de género estable
            val onGenreSelect = remember(searchModel, onExpandedChange) {
                // Remembered per view model and callback, so it survives recompositions while
                // FilterScreen keeps the same onExpandedChange. Its code 0 differs from the code 1
                // used by the exclude field.
                FilterSelectionHandler(searchModel, onExpandedChange, 0)
            }

            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Género:",
                modifier = Modifier.weight(1f),
                options = genres.value,
                allText = "Todos",
                columns = 1,
                onOptionSelected = onGenreSelect,
                selectedOptions = searchModel.genres.value,
                tvMode = tvMode
            )

            // Both fields have weight 1f, so they split the width that remains after this 8 dp
            // gap.
            Spacer(modifier = Modifier.width(8.dp))

            // Campo de excluir géneros estable
            val onExcludeGenreSelect = remember(searchModel, onExpandedChange) {
                FilterSelectionHandler(searchModel, onExpandedChange, 1)
            }

            // The options come from the types State the holder received. The selection is read
            // from excludedGenres, not genres.
            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Excluir Géneros:",
                modifier = Modifier.weight(1f),
                options = types.value,
                allText = "Ninguno",
                columns = 1,
                onOptionSelected = onExcludeGenreSelect,
                selectedOptions = searchModel.excludedGenres.value,
                tvMode = tvMode
            )
        }
    }
}
