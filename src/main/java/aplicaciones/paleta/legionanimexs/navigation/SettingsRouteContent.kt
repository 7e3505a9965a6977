/*
 * Shows the main settings screen with the navigation controller given at construction and a
 * SettingsViewModel provided by Hilt.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.settings.SettingsScreen
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

class SettingsRouteContent(
  private val navHostController: NavHostController
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, scope: NavBackStackEntry) {
    // Tied to this back stack entry, so it is not shared with the view models of the other
    // settings destinations.
    val viewModel = hiltViewModel<SettingsViewModel>()
    SettingsScreen(navController = navHostController, viewModel = viewModel)
  }

}
