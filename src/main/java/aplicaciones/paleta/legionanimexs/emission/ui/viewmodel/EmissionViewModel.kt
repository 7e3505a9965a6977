/*
 * Holds the state of an emission listing screen and loads it through EmissionUseCase. A load fills
 * formats with the raw response items, and emissions with the display list that the use case
 * builds from them. Search filters emissions, and updateFormatList rebuilds emissions from
 * formats, so both depend on a successful load first. The loading and loaded flags, plus snack bar
 * messages, report progress to the UI.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.viewmodel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.emission.data.EmissionResponse
import aplicaciones.paleta.legionanimexs.emission.domain.EmissionUseCase
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import aplicaciones.paleta.legionanimexs.navigation.Routes

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class EmissionViewModel @Inject constructor(
    private val settings: SharedSettingsRepository,
    private val emissionUseCase: EmissionUseCase
) : ViewModel() {

    /**
     * Created here rather than injected, so the UI reaches these message holders through this
     * ViewModel.
     */
    val snackBarViewModel = SnackBarViewModel()
    val alertViewModel = AlertViewModel()

    val emissions = mutableStateListOf<EmissionModel>()
    val formats = mutableStateListOf<EmissionModel>() // Lista Principal
    val blurLevel = mutableIntStateOf(0)
    val hasNextPage = mutableStateOf(false)
    val loading = mutableStateOf(false)

    private val searchResults = MutableStateFlow<List<String>>(emptyList())
    val searchResultsFlow: StateFlow<List<String>> = searchResults.asStateFlow()
    private val formatNames = MutableStateFlow<List<String>>(emptyList())
    val formatNamesFlow: StateFlow<List<String>> = formatNames.asStateFlow()

    val loaded = mutableStateOf(false)

    init {
        // The first load runs at construction and passes refresh as false to the use case.
        onEmissionsRequested(false)
    }

    private suspend fun setBlur() {
        // Called before emissions is filled, so the blur level is already set when the list
        // appears.
        blurLevel.intValue = settings.getBlur()
    }

    fun navigateToSynopsis(animeId: Int, navController: NavController) {
        navController.navigate(Routes.SynopsisArgs(animeId))
    }

    fun onEmissionsRequested(refresh: Boolean) {
        // Reset before launching; it only becomes true at the end of the Success branch, so it
        // stays false after an Error or an exception.
        loaded.value = false
        snackBarViewModel.showNotice("Cargando....")
        viewModelScope.launch {
            try {
                loading.value = true
                // Exceptions from the use case reach the catch and are shown with an "Error "
                // prefix. The finally block clears loading on all three paths.
                when (val response = emissionUseCase(refresh)) {
                    is EmissionResponse.Success -> {
                        hasNextPage.value = response.showImage
                        // Both lists are cleared before being refilled, so a refresh replaces the
                        // items instead of appending to them.
                        emissions.clear()
                        formats.clear()
                        // The response list is untyped; every element is an EmissionModel.
                        val emission = response.emission.map { it as EmissionModel }
                        formats.addAll(emission)
                        setBlur()
                        emissions.addAll(emissionUseCase.addExtraContent(emission))
                        // Shown only when the warning is non-null and non-empty; a value of ""
                        // shows nothing.
                        if (!response.warning.isNullOrEmpty()) snackBarViewModel.showMessage(response.warning)
                        loaded.value = true
                    }

                    is EmissionResponse.Error -> {
                        setBlur()
                        snackBarViewModel.showMessage(response.message)
                    }
                }
            } catch (e: Exception) {
                snackBarViewModel.showMessage("Error ${e.message}")
            } finally {
                loading.value = false
            }
        }
    }

    fun onQueryChanged(query: String) {
        viewModelScope.launch {
            // Runs on Dispatchers.Default and assigns the result back in viewModelScope. The match
            // is case-insensitive against name, alternative (null never matches) or dayOfWeek, and
            // only names are kept. An empty query matches every item.
            searchResults.value = withContext(Dispatchers.Default) {
                emissions.filter {
                    it.name.contains(query.lowercase(), true) ||
                            (it.alternative?.contains(query.lowercase(), true) ?: false) ||
                            it.dayOfWeek.contains(query.lowercase(), true)
                }.map { it.name }
            }
        }
    }

    fun updateFormatList(index: Int) {
        viewModelScope.launch {
            loading.value = true
            // Cleared before the suspending call, so the UI shows an empty list until the rebuilt
            // one is added.
            emissions.clear()
            val newFormatList = emissionUseCase.updateExtraContent(formats, index)
            emissions.addAll(newFormatList)
            loading.value = false
        }
    }

}
