/*
 * Builds the emission destination by passing a Hilt-provided EmissionViewModel, the shared
 * navigation controller and the app-wide state view model into EmissionScreen.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.emission.EmissionScreen
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel

class EmissionRouteContent(
  private val navHostController: NavHostController,
  private val appStateViewModel: AppStateViewModel
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, scope: NavBackStackEntry) {
    // Hilt scopes the view model to the current back stack entry, keeping it across recompositions
    // while this destination remains on the stack.
    EmissionScreen(viewModel = hiltViewModel<EmissionViewModel>(), navController = navHostController, appViewModel = appStateViewModel)
  }

}
