/*
 * Builds the row with the type and status multi-selects, side by side at equal width. Both take
 * their options directly from lists on the view model and their selections from its state. Each
 * field has its own remembered FilterSelectionHandler, with codes 4 and 5, which also receives the
 * callback that hides the keyboard and collapses the suggestion list.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.search.views.MultiSelectField

/**
 * Holds only plain values and the view model. Unlike the genre row, no State is passed in, because
 * the option lists are read from searchModel.
 */
internal class FilterTypesItem(
    var enabled: Boolean,
    var theme: AdvancedSearchTheme,
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var tvMode: Boolean
) {
    /**
     * Must run inside a lazy list item. FilterScreen calls it through with(holder) { Content() }.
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

            // Campo de tipo estable
            val onTypeSelect = remember(searchModel, onExpandedChange) {
                // Remembered on the view model and callback, so recompositions reuse it while both
                // stay the same.
                FilterSelectionHandler(searchModel, onExpandedChange, 4)
            }

            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Tipo:",
                modifier = Modifier.weight(1f),
                options = searchModel.types,
                allText = "Todos",
                columns = 0,
                onOptionSelected = onTypeSelect,
                selectedOptions = searchModel.selectedTypes.value,
                tvMode = tvMode
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Campo de estado estable
            val onStatusSelect = remember(searchModel, onExpandedChange) {
                // Same setup as the type handler, with code 5 in place of 4.
                FilterSelectionHandler(searchModel, onExpandedChange, 5)
            }

            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Estado:",
                modifier = Modifier.weight(1f),
                options = searchModel.statuses,
                allText = "Todos",
                columns = 0,
                onOptionSelected = onStatusSelect,
                selectedOptions = searchModel.selectedStatuses.value,
                tvMode = tvMode
            )
        }
    }
}
