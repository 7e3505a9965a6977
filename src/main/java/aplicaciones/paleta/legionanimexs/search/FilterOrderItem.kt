/*
 * Builds the row with the sort-order selector and the duration multi-select, each taking half of
 * the width. The order field's options and initial position come from two State objects collected
 * in FilterScreen, so they update when the view model's flows emit. The duration options are read
 * straight from searchModel.durations. Confirmed choices go through FilterSelectionHandler with
 * codes 8 and 9, together with the callback that hides the keyboard and collapses suggestions.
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
import aplicaciones.paleta.legionanimexs.search.views.singleSelectField

/**
 * Holds the State objects rather than their values, so the reads inside Content tie recomposition
 * to this item.
 */
internal class FilterOrderItem(
    var theme: AdvancedSearchTheme,
    var enabled: Boolean,
    var tvMode: Boolean,
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var selectedOrder: State<Int>,
    var allOrdersFinal: State<List<String>>

) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Selector de orden de resultados
            val onOrderSelect = remember(searchModel, onExpandedChange) {
                // Remembered on the view model and the collapse callback. It changes only if
                // FilterScreen passes a different instance of either one.
                FilterSelectionHandler(searchModel, onExpandedChange, 8)
            }

            // The option list and the selected position both come from collected flows. The text
            // shown as the current choice comes from searchModel.selectedSort.
            singleSelectField(
                modifier = Modifier.weight(1f),
                theme = theme,
                label = "Orden:",
                completeList = allOrdersFinal.value,
                defaultText = "Por defecto",
                selectedPosition = selectedOrder.value,
                onSelectionConfirmed = onOrderSelect,
                selectedItem = searchModel.selectedSort.value,
                highlighted = enabled,
                focusable = tvMode
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Selector de duración estable
            val onDurationSelect = remember(searchModel, onExpandedChange) {
                FilterSelectionHandler(searchModel, onExpandedChange, 9)
            }

            // columns is 0 here, as in the year, type and language fields, while the genre fields
            // use 1.
            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Duración:",
                modifier = Modifier.weight(1f),
                options = searchModel.durations,
                allText = "Todos",
                columns = 0,
                onOptionSelected = onDurationSelect,
                selectedOptions = searchModel.selectedDurations.value,
                tvMode = tvMode
            )
        }
    }
}
