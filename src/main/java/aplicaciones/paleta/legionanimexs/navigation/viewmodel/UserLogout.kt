/*
 * Logs the user out by reading the stored session and, for sessions of kind 2, ending the Firebase
 * and Google sign-ins. It then clears the stored session, resets the view model's login flag and
 * user name, and pops one screen off the navigation stack, all in that order within one suspend
 * call.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import android.content.Context
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.models.UserSession
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class UserLogout(
    private val viewModel: NavigationViewModel,
    private val context: Context,
    private val navController: NavController
) {
    suspend operator fun invoke() {
        val settingsRepo = viewModel.settings
        val kindSession: UserSession = settingsRepo.getSession()
        // Sessions of kind 2 were opened with Google and need a Google sign-out too
        if(kindSession.kind == 2){
            viewModel.firebaseAuth.signOut()
            // The Google sign-out task is not awaited, so the local session is cleared right after
            // it starts.
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener {}
        }
        settingsRepo.clearSession()
        viewModel.isLoggedInFlow.value = false
        viewModel.userNameFlow.value = ""
        navController.popBackStack()
    }
}
