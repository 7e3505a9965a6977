/*
 * Reports a finished jigsaw through the use case as soon as the view model is created, and exposes
 * progress and outcome as Compose state. The init block launches one coroutine on viewModelScope:
 * loadingState brackets the call, completedState turns true on success, and messages go to the
 * snack bar holder that the screen reads.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.jigsaw.domain.JigsawUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class JigsawViewModel @Inject constructor(private val jigsawUseCase: JigsawUseCase) : ViewModel() {

    /**
     * Read only when a Success arrives, so it must be assigned before the use case returns for the
     * interstitial to load; while it is null, the ad step is skipped.
     */
    var adsManager:UnityAdsManager? = null

    val snackBarViewModel = SnackBarViewModel()

    val alertViewModel = AlertViewModel()

    val loadingState = mutableStateOf<Boolean>(false)

    val completedState  = mutableStateOf<Boolean>(false)

    init {
        completedState.value = false
        snackBarViewModel.showNotice("Cargando...")
        viewModelScope.launch {
             try {
                 loadingState.value = true
                 val response = jigsawUseCase.sendJigsawComplete()
                 when (response) {
                     is GeneralResponse.Success -> {
                         completedState.value = true
                         if(completedState.value){
                             adsManager?.loadInterstitial()
                         }
                     }

                     is GeneralResponse.Error -> {
                         snackBarViewModel.showMessage(response.message)
                     }
                 }
             }catch (e:Exception){
                 snackBarViewModel.showMessage("Error ${e.message}")
             }finally {
                 // Runs after a success, an error response or a thrown exception alike, so the
                 // spinner does not stay up.
                 loadingState.value = false
             }
        }
    }
}
