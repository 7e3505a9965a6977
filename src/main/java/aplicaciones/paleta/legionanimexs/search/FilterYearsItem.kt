/*
 * Builds the row with the year and season multi-selects, each taking half of the row's width after
 * an 8 dp gap. Their options come from the year and season lists on the view model, and their
 * selections from its state values. Changes go through FilterSelectionHandler with codes 2 and 3,
 * which also receives the callback that hides the keyboard and collapses suggestions.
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
 * FilterScreen rebuilds this holder on every composition, so its fields always hold the latest
 * arguments.
 */
internal class FilterYearsItem(
    var enabled: Boolean,
    var theme: AdvancedSearchTheme,
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var tvMode: Boolean
) {
    /**
     * The LazyItemScope receiver limits calls to a lazy list item, which gives the Row its place
     * in FilterScreen's list.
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

            // Campo de año estable
            val onYearSelect = remember(searchModel, onExpandedChange) {
                // Keyed on the view model and collapse callback, so the same handler instance
                // survives recompositions.
                FilterSelectionHandler(searchModel, onExpandedChange, 2)
            }

            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Año:",
                modifier = Modifier.weight(1f),
                options = searchModel.years,
                allText = "Todos",
                columns = 0,
                onOptionSelected = onYearSelect,
                selectedOptions = searchModel.selectedYears.value,
                tvMode = tvMode
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Campo de temporada estable
            val onSeasonSelect = remember(searchModel, onExpandedChange) {
                // Differs from the year handler only by its code, 3 in place of 2.
                FilterSelectionHandler(searchModel, onExpandedChange, 3)
            }

            MultiSelectField(
                enabled = enabled,
                theme = theme,
                label = "Temporada:",
                modifier = Modifier.weight(1f),
                options = searchModel.seasons,
                allText = "Todas",
                columns = 0,
                onOptionSelected = onSeasonSelect,
                selectedOptions = searchModel.selectedSeasons.value,
                tvMode = tvMode
            )
        }
    }
}
