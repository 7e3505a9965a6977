/*
 * Loads the user's dashboard profile through the view model's login repository and reflects the
 * call's progress and result in the view model's shared state. The dialog flag is raised before
 * the request and cleared in finally, so it drops on success, error result or thrown exception
 * alike, and failures show up as snackbar messages.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import aplicaciones.paleta.legionanimexs.login.data.network.ProfileResponse

class UserDashboardLoader(private val viewModel: NavigationViewModel) {
    suspend operator fun invoke() {
        val snackBar = viewModel.snackBarViewModel
        val isDialogShown = viewModel.isDialogShown
                try {
                    isDialogShown.value = true
                    when (val response = viewModel.loginUseCase.repository.getUserDashboard()) {
                        is ProfileResponse.Success -> {
                            isDialogShown.value = false
                            viewModel.userProfile.value = response.profile
                            if ("".isNotBlank())
                                snackBar.showNotice("")
                        }
                        is ProfileResponse.Error -> {
                            snackBar.showMessage(response.message)
                        }
                    }
                } catch (e: Exception) {
                    // The exception text is prefixed with "Error ", so an exception with a null
                    // message shows "Error null".
                    snackBar.showMessage("Error " + e.message)
                }finally {
                    isDialogShown.value = false
                }
    }
}
