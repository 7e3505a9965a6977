/*
 * Fetches the user's points through the login repository while the dialog flag is raised. A
 * success opens an alert titled "Puntos" with the response message. An error response or a thrown
 * exception shows a snackbar message instead.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

class PointsLoader(private val viewModel: NavigationViewModel) {
    suspend fun run(){
        val loginUseCase = viewModel.loginUseCase
        try {
            viewModel.isDialogShown.value = true
            when (val response = loginUseCase.repository.getPoints()) {
                is GeneralResponse.Success -> {
                    viewModel.isDialogShown.value = false
                    viewModel.alertViewModel.show("Puntos",response.message)
                }
                is GeneralResponse.Error -> {
                    viewModel.snackBarViewModel.showMessage(response.message)
                }
            }
            viewModel.isDialogShown.value = false
        } catch (e: Exception) {
            viewModel.snackBarViewModel.showMessage("Error ${e.message}")
        } finally {
            // The finally block clears the flag even when getPoints or the alert throws.
            viewModel.isDialogShown.value = false
        }
    }
}
