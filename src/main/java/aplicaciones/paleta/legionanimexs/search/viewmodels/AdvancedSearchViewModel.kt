/*
 * Holds the option lists and current selections for an advanced search screen as Compose state and
 * StateFlows. Two boolean flows drive the derived values: enabledFlow feeds the genre and type
 * lists built from Utils, and featuredFlow feeds the sort option list and the default sort index.
 * Studios are loaded asynchronously once, when the ViewModel is created. reset() puts every
 * selection back to its default and takes the sort default from the featured-derived flows.
 */
package aplicaciones.paleta.legionanimexs.search.viewmodels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.Utils
import aplicaciones.paleta.legionanimexs.search.model.SelectionDialogModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AdvancedSearchViewModel @Inject constructor(
    private val settings: SharedSettingsRepository,
    private val utils: Utils,
    functions: UCommonFunctions
) : ViewModel() {

    val visible = mutableStateOf(false)
    val enabledFlow = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = enabledFlow.asStateFlow()
    /**
     * With Eagerly, collection starts when the ViewModel is created, but the value stays emptyList
     * until the first mapped result arrives.
     */
    val filteredTypes = enabledFlow
        .map { utils.getFilteredGenres(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val filteredGenres = enabledFlow
        .map { isEnabled: Boolean ->
            val copy = ArrayList(utils.getGenres())
            // The first entry is never offered; one more is dropped when enabled
            copy.removeAt(0)
            // This index is read after the first removal has shifted everything down by one, so it
            // drops the source list's entry 22. When enabled, the source therefore needs at least
            // 23 entries.
            if (isEnabled) copy.removeAt(21)
            copy
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val seasons = arrayListOf("Primavera", "Verano", "Otoño", "Invierno")
    /**
     * Years run from the current year at creation down to 1981, for example "2024", "2023", …,
     * "1981".
     */
    val years = (Calendar.getInstance()[Calendar.YEAR] downTo 1981).map { "$it" }.toCollection(arrayListOf())

    val types = listOf("Anime", "OVA", "Película", "Extra Legión")
    val statuses = listOf("En emisión", "Finalizado", "Próximamente")
    val durations = listOf("Corto (1 - 15 min.)", "Promedio (16 -30 min.)", "Largo (más de 31 min.)")
    val languages = listOf(
        "Subtitulado (audio japonés o inglés)",
        "Donghua (audio chino)",
        "Latino y Castellano"
    )
    val letters = listOf(
        "Todas",
        "A", "B", "C", "D", "E",
        "F", "G", "H", "I", "J",
        "K", "L", "M", "N", "O",
        "P", "Q", "R", "S", "T",
        "U", "V", "W", "X", "Y",
        "Z", "0", "1", "2", "3",
        "4", "5", "6", "7", "8",
        "9", "."
    )
    val sortOptions = listOf(
        "Fecha (Menor a Mayor)", "Recientemente vistos por otros",
        "Fecha (Mayor a Menor)", "A-Z",
        "Más Visitado", "Z-A",
        "Mejor Calificación", "Peor Calificación",
        "Últimos Agregados en app", "Primeros Agregados en app"
    )
    val savedOptions = listOf("Mis Primeros guardados", "Mis Últimos guardados")

    val featuredFlow = MutableStateFlow(false)
    val featured: StateFlow<Boolean> = featuredFlow
    /**
     * With Lazily, collection starts at the first collector. Until then the value is plain
     * sortOptions, even if featured is already true.
     */
    val orderOptions = featured
        .map { isFeatured: Boolean -> if (isFeatured) sortOptions + savedOptions else sortOptions }
        .stateIn(viewModelScope, SharingStarted.Lazily, sortOptions)
    /**
     * Featured gives index 3, otherwise 0. defaultSortId adds one to this, giving sort ids 4 and
     * 1, the same pairs that setFeatured writes.
     */
    val selectedOrder = featured.map {
        if (it) 3 else 0
    }.stateIn(viewModelScope, SharingStarted.Lazily, 0)
    val defaultSortId = selectedOrder.map { it + 1 }.stateIn(viewModelScope, SharingStarted.Lazily, 1)

    val studios = mutableStateOf(emptyList<String>())
    val loading = mutableStateOf(true)

    /**
     * Property initializers and init blocks run in declaration order, so studios must be declared
     * above this block.
     */
    init {
        viewModelScope.launch {
            studios.value = settings.getAllStudiosWithIndexAsListString()
        }
    }

    val selectedSeasons = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedYears = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedTypes = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedStatuses = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedDurations = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedLanguages = mutableStateOf(emptyList<SelectionDialogModel>())
    val selectedLetter = mutableStateOf(SelectionDialogModel("Todas", "1", 0))
    val selectedStudio = mutableStateOf(SelectionDialogModel("Todos", "0", 0))
    val selectedAudience = mutableStateOf(SelectionDialogModel("Todos", "0", 0))
    /**
     * The initial sort uses id "-1" and index -1. reset() and setFeatured() replace it with a
     * positive id.
     */
    val selectedSort = mutableStateOf(SelectionDialogModel("Por defecto", "-1", -1))
    val genres = mutableStateOf(emptyList<SelectionDialogModel>())
    val excludedGenres = mutableStateOf(emptyList<SelectionDialogModel>())

    val resetting = MutableStateFlow(false)


    fun reset(){
        // resetting is true only while the synchronous assignments below run.
        resetting.value = true
        selectedSeasons.value = emptyList()
        selectedYears.value = emptyList()
        selectedTypes.value = emptyList()
        selectedStatuses.value = emptyList()
        selectedDurations.value = emptyList()
        selectedLanguages.value = emptyList()
        selectedLetter.value = SelectionDialogModel("Todas", "1", 0)
        selectedAudience.value = SelectionDialogModel("Todos", "0", 0)
        selectedStudio.value = SelectionDialogModel("Todos", "0", 0)
        // These reads come from the Lazily started flows. They hold their initial 0 and 1 until
        // something has collected them.
        selectedSort.value = SelectionDialogModel("Por defecto", defaultSortId.value.toString(), selectedOrder.value)
        genres.value = emptyList()
        excludedGenres.value = emptyList()
        resetting.value = false
    }
    
    fun setVisible(isVisible: Boolean){
        visible.value = isVisible
    }
    
    /**
     * The sort is set directly, to id "4" with index 3 when related and to "1" with index 0
     * otherwise. It does not wait for the lazily derived flows to catch up.
     */
    fun setFeatured(isRelated: Boolean){
        featuredFlow.value = isRelated
        selectedSort.value = if (isRelated) SelectionDialogModel("Por defecto",4.toString(), 3)
        else SelectionDialogModel("Por defecto", "1", 0)
    }

}
