package aplicaciones.paleta.legionanimexs.search

import aplicaciones.paleta.legionanimexs.search.model.SelectionDialogModel
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel

/**
 * Confirmed choice of one filter field of FilterScreen, stored in searchModel. The id names the
 * field: 0 genres, 1 excluded genres, 2 years, 3 seasons, 4 types, 5 statuses, 6 letter, 7 studio,
 * 8 order, 9 durations, 10 languages. Multi-select fields hand in a list, single-select fields one
 * item.
 */
@Suppress("UNCHECKED_CAST")
class FilterSelectionHandler(
    private val searchModel: AdvancedSearchViewModel,
    private val onExpandedChange: () -> Unit,
    private val id: Int
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        onExpandedChange()
        when (id) {
            0 -> searchModel.genres.value = value as List<SelectionDialogModel>
            1 -> searchModel.excludedGenres.value = value as List<SelectionDialogModel>
            2 -> searchModel.selectedYears.value = value as List<SelectionDialogModel>
            3 -> searchModel.selectedSeasons.value = value as List<SelectionDialogModel>
            4 -> searchModel.selectedTypes.value = value as List<SelectionDialogModel>
            5 -> searchModel.selectedStatuses.value = value as List<SelectionDialogModel>
            6 -> searchModel.selectedLetter.value = value as SelectionDialogModel
            7 -> searchModel.selectedStudio.value = value as SelectionDialogModel
            8 -> searchModel.selectedSort.value = value as SelectionDialogModel
            9 -> searchModel.selectedDurations.value = value as List<SelectionDialogModel>
            else -> searchModel.selectedLanguages.value = value as List<SelectionDialogModel>
        }
    }
}
