/*
 * Builds the letter and studio filter row: two single-select fields of equal width, separated by
 * an 8 dp gap. The letter options come from searchModel.letters. The studio options come from the
 * list FilterScreen read once at composition. Both fields highlight only when enabled is true, and
 * they are focusable only in TV mode. Each confirmed choice goes through its own
 * FilterSelectionHandler, with codes 6 and 7, and that handler also receives the callback that
 * hides the keyboard and collapses suggestions.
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
import aplicaciones.paleta.legionanimexs.search.views.singleSelectField

/**
 * The fields are passed in by FilterScreen. allStudios is a plain list, so the row sees a new list
 * only when FilterScreen recomposes and builds a new holder.
 */
internal class FilterLetterStudioItem(
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var theme: AdvancedSearchTheme,
    var enabled: Boolean,
    var tvMode: Boolean,
    var allStudios: List<String>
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

            // Selector de letra estable
            val onLetterSelect = remember(searchModel, onExpandedChange) {
                // Keyed on the view model and callback, so the handler instance stays the same
                // across recompositions while those two don't change.
                FilterSelectionHandler(searchModel, onExpandedChange, 6)
            }

            // selectedPosition is fixed at 0 here, while the current choice is passed separately
            // as selectedLetter.
            singleSelectField(
                modifier = Modifier.weight(1f),
                theme = theme,
                label = "Letra:",
                completeList = searchModel.letters,
                defaultText = "Todas",
                selectedPosition = 0,
                onSelectionConfirmed = onLetterSelect,
                selectedItem = searchModel.selectedLetter.value,
                highlighted = enabled,
                focusable = tvMode
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Selector de estudio estable
            val onStudioSelect = remember(searchModel, onExpandedChange) {
                FilterSelectionHandler(searchModel, onExpandedChange, 7)
            }

            // Unlike the letter field, this one passes splitMode = 2.
            singleSelectField(
                modifier = Modifier.weight(1f),
                theme = theme,
                label = "Estudio:",
                completeList = allStudios,
                defaultText = "Todos",
                selectedPosition = 0,
                onSelectionConfirmed = onStudioSelect,
                splitMode = 2,
                selectedItem = searchModel.selectedStudio.value,
                highlighted = enabled,
                focusable = tvMode
            )
        }
    }
}
