/*
 * Fetches a dashboard auth token through LoginUseCase as soon as the view model is created. It
 * exposes the request's progress, its success and the token as observable state for the UI. The
 * token is taken from the message of a GeneralResponse.Success, and isLoading stays true only
 * while a request is in flight.
 */
package aplicaciones.paleta.legionanimexs.login.ui.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.login.domain.LoginUseCase
import aplicaciones.paleta.legionanimexs.notifications.domain.NotificationUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AccessViewModel @Inject constructor(
    private val loginUseCase: LoginUseCase,
    nuc: NotificationUseCase
) : ViewModel() {

    val isLoading = mutableStateOf(false)

    val isSuccess = mutableStateOf(false)

    val token = MutableStateFlow("")

    init {
        viewModelScope.launch {
            fetchLoginToken()
        }
    }

    fun fetchLoginToken() {

        viewModelScope.launch {

            try {

                isLoading.value = true

                // An Error result or a thrown exception leaves isSuccess and token at their
                // previous values.
                when (val result = loginUseCase.getAuthTokenDashboard()) {
                    is GeneralResponse.Success -> {
                        isLoading.value = false
                        isSuccess.value = true
                        token.value = result.message
                    }

                    is GeneralResponse.Error -> {

                    }
                }

            } catch (e: Exception) {

            } finally {
                // This runs on every outcome, so isLoading goes back to false even when the call
                // returns an error or throws.
                isLoading.value = false
            }
        }

    }

}
