package aplicaciones.paleta.legionanimexs.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import com.google.gson.Gson

/**
 * "Filtrar": closes the keyboard and the suggestions and hands the query with every chosen filter
 * to onSearchRequest as a DirectorySearchRequest in JSON. Lists go as comma-separated ids (years as
 * their text); letter, studio and order as the chosen item's id.
 */
class SearchClickAction(
    private val searchModel: AdvancedSearchViewModel,
    private val onExpandedChange: () -> Unit,
    private val onSearchRequest: (String) -> Unit,
    private val autoCompleteModel: AutoCompleteViewModel,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val expandedHeader: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onExpandedChange()
        expandedHeader.value = false
        autoCompleteModel.results.value = emptyList()
        val request = DirectorySearchRequest(
            orderBy = searchModel.selectedSort.value.id,
            genre = searchModel.genres.value.joinToString(",") { it.id },
            year = searchModel.selectedYears.value.joinToString(",") { it.text },
            type = searchModel.selectedTypes.value.joinToString(",") { it.id },
            status = searchModel.selectedStatuses.value.joinToString(",") { it.id },
            letter = searchModel.selectedLetter.value.id,
            search = textFieldValue.value.text,
            season = searchModel.selectedSeasons.value.joinToString(",") { it.id },
            notGenre = searchModel.excludedGenres.value.joinToString(",") { it.id },
            studio = searchModel.selectedStudio.value.id,
            duration = searchModel.selectedDurations.value.joinToString(",") { it.id },
            language = searchModel.selectedLanguages.value.joinToString(",") { it.id }
        )
        onSearchRequest(Gson().toJson(request))
    }
}
