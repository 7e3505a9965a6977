/*
 * Shows the gratitude screen for its navigation destination, handing it the shared nav controller,
 * a GratitudeViewModel and the app state view model.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.gratitude.GratitudeScreen
import aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel.GratitudeViewModel

internal class GratitudeRouteContent(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The view model is resolved through Hilt for the current view model store owner. In a nav
        // host that owner is the back stack entry, so the same instance survives recomposition of
        // this destination.
        val gratitudeViewModel = hiltViewModel<GratitudeViewModel>()
        GratitudeScreen(navController, gratitudeViewModel, appStateViewModel)
    }
}
