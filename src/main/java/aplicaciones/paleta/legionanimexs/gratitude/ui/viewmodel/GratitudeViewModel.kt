/*
 * Loads the supporter list through the use case when the view model is created, and exposes it as
 * Compose state along with loading flags, snackbar notices and region validity. Creation starts
 * one coroutine that posts a loading notice and launches a child coroutine to fetch supporters. It
 * then checks the region without waiting for that fetch. On success the list is replaced and
 * loaded is set; on error the message is shown and the list is kept.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeResponse
import aplicaciones.paleta.legionanimexs.gratitude.domain.GratitudeUseCase
import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GratitudeViewModel @Inject constructor(
    private val useCase: GratitudeUseCase
) : ViewModel() {
    val snackBarViewModel = SnackBarViewModel()
    private val alertViewModel = AlertViewModel()

    // Usuarios.
    val patreons = SnapshotStateList<PatreonModel>()

    // Cargas.
    val loading = mutableStateOf(false)
    val loaded = mutableStateOf(false)

    // Revisar validez.
    private val regionValidity: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val regionValidityState: StateFlow<Boolean> = regionValidity

    suspend fun checkRegionValidity() {
        regionValidity.value = useCase.isRegionValid()
    }

    init {
        viewModelScope.launch {
            loaded.value = false
            snackBarViewModel.showNotice("Cargando...")

            viewModelScope.launch {
                loading.value = true

                // Either result reaches the reset below, so loading drops back to false after an
                // error too.
                when (val response = useCase.getPatreons()) {
                    is GratitudeResponse.Success -> {
                        // Clearing first makes the list hold exactly the fetched set, with no
                        // earlier entries left over.
                        patreons.clear()
                        patreons.addAll(response.patreons)
                        loaded.value = true
                    }
                    is GratitudeResponse.Error -> snackBarViewModel.showMessage(response.message)
                }

                loading.value = false
            }

            checkRegionValidity()
        }
    }
}
