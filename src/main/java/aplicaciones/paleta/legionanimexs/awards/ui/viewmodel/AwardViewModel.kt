/*
 * Holds awards screen state: it loads awards through the use case into an observable list,
 * requests exchanges, and reports progress and outcomes through the snackbar model. Loading,
 * success and blur level are exposed as Compose state, and region validity as a StateFlow.
 * Creation starts the load plus the region and blur checks, and exchanges reuse the same loading
 * and success flags.
 */
package aplicaciones.paleta.legionanimexs.awards.ui.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.awards.data.AwardsResponse
import aplicaciones.paleta.legionanimexs.awards.domain.AwardsUseCase
import aplicaciones.paleta.legionanimexs.awards.ui.model.AwardModel
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AwardViewModel @Inject constructor(
    private val awardsUseCase: AwardsUseCase
): ViewModel() {
    val snackBarViewModel = SnackBarViewModel()
    private val alertViewModel = AlertViewModel()
    /**
     * Contents are replaced in place on each successful load, so observers keep one list
     * reference.
     */
    val awards: SnapshotStateList<AwardModel> = mutableStateListOf()
    val blurLevel = mutableIntStateOf(0)
    private val _isLoading = mutableStateOf(false)
    val isLoading: State<Boolean> = _isLoading

    private val _isSuccess = mutableStateOf(false)
    val isSuccess: State<Boolean> = _isSuccess

    /**
     * Starts false, so collectors see invalid until the use case answers.
     */
    private val mutableRegionValidity = MutableStateFlow(false)
    val regionValidity: StateFlow<Boolean> = mutableRegionValidity

    init {
        // onawardsRequested launches its own coroutine and returns at once, so the region and blur
        // checks run without waiting for the award list.
        viewModelScope.launch {
            _isSuccess.value = false
            snackBarViewModel.showNotice("Cargando...")
            onawardsRequested()
            checkRegionValidity()
            setBlur()
        }
    }

    private suspend fun checkRegionValidity() {
        mutableRegionValidity.value = awardsUseCase.isValid()
    }

    private suspend fun setBlur() {
        blurLevel.intValue = awardsUseCase.getBlurLevel()
    }

    fun setLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }

    fun onawardsRequested() {
        viewModelScope.launch {
            setLoading(true)
            try {
                when(val result = awardsUseCase()) {
                    is AwardsResponse.Success -> {
                        // Clearing first makes repeated loads replace entries rather than append
                        // them.
                        awards.clear()
                        awards.addAll(result.awards)
                        _isSuccess.value = true
                    }

                    is AwardsResponse.Error -> {
                        snackBarViewModel.showMessage(result.message)
                    }
                }
            } catch (e: Exception){
                // A null exception message is rendered as "Error null" by the string template.
                snackBarViewModel.showMessage("Error ${e.message}")
            } finally {
                // Runs after success, error response and thrown exception alike, so the loading
                // flag is cleared on every outcome.
                setLoading(false)
            }
        }
    }

    /**
     * Success is reset and the notice shown before the coroutine starts, so isSuccess reads false
     * until this exchange answers. A successful exchange only notifies and sets the flag; it does
     * not reload the awards list.
     */
    fun onExchangeAwardRequested(id: Int) {
        _isSuccess.value = false
        snackBarViewModel.showNotice("Cargando...")
        viewModelScope.launch {
            setLoading(true)
            try {
                // Calling the use case with an id returns a GeneralResponse, unlike the
                // no-argument call, which yields an AwardsResponse.
                val response = awardsUseCase(id)

                when(response){
                    is GeneralResponse.Success -> {
                        snackBarViewModel.showNotice(response.message)
                        _isSuccess.value = true
                    }

                    is GeneralResponse.Error -> {
                        snackBarViewModel.showMessage(response.message)
                    }
                }
            } catch (e: Exception) {
                snackBarViewModel.showMessage("Error ${e.message}")
            } finally {
                setLoading(false)
            }
        }
    }
}
