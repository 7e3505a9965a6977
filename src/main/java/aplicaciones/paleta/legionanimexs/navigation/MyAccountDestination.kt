/*
 * Shows the account screen for its navigation entry, using a NavigationViewModel from Hilt and the
 * app state view model supplied at construction.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.login.ui.views.MyAccountScreen
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel

class MyAccountDestination(
    private val appStateViewModel: AppStateViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val myAccountViewModel: NavigationViewModel = hiltViewModel()
        // showUserDashboard() is called before MyAccountScreen gets the model, and it runs again
        // on every recomposition of this destination.
        myAccountViewModel.showUserDashboard()
        MyAccountScreen(navigationViewModel = myAccountViewModel, appStateViewModel = appStateViewModel)
    }
}
