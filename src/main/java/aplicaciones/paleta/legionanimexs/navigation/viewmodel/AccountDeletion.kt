/*
 * Calls deleteAccount on the login use case's repository while the view model's dialog flag is
 * raised, then reports the result. On success the message goes out both as a long toast and as a
 * snackbar notice, and the back stack is popped once. On an error response or an exception, only a
 * snackbar message appears.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

class AccountDeletion(
    private val viewModel: NavigationViewModel,
    private val context: Context,
    private val navController: NavController
) {
    suspend fun run() {
        val loginUseCase = viewModel.loginUseCase
        try {
            viewModel.isDialogShown.value = true
            when (val response = loginUseCase.repository.deleteAccount()) {
                is GeneralResponse.Success -> {
                    viewModel.isDialogShown.value = false
                    Toast.makeText(context,response.message,Toast.LENGTH_LONG).show()
                    viewModel.snackBarViewModel.showNotice(response.message)
                    // Leaves the current destination once the result has been shown.
                    navController.popBackStack()
                }
                is GeneralResponse.Error -> {
                    viewModel.snackBarViewModel.showMessage(response.message)
                }
            }
            viewModel.isDialogShown.value = false

        } catch (e: Exception) {
            // A thrown exception skips the when block and lands here. A null message renders as
            // "Error null".
            viewModel.snackBarViewModel.showMessage("Error ${e.message}")
        } finally {
            // The finally block clears the flag on every path, including exceptions.
            viewModel.isDialogShown.value = false
        }

    }
}
