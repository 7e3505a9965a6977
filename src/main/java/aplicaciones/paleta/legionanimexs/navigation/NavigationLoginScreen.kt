/*
 * Navigation destination that resolves the login view model through Hilt against the current
 * ViewModelStoreOwner and shows LoginView with it.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

import aplicaciones.paleta.legionanimexs.login.LoginView
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel

@Composable
fun AnimatedContentScope.NavigationLoginScreen(entry: NavBackStackEntry) {
    // error() throws IllegalStateException, so composition fails here instead of creating a view
    // model with no owner.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // Hilt factory plus the owner's default creation extras
    val loginViewModel: LoginViewModel = hiltViewModel<LoginViewModel>(viewModelStoreOwner)

    LoginView(loginViewModel)
}
