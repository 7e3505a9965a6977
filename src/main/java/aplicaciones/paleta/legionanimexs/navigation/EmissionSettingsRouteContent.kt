/*
 * Shows the emission settings screen, handing it the navigation controller given at construction
 * and a SettingsViewModel obtained from Hilt.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.settings.ui.views.EmissionSettingsScreen

class EmissionSettingsRouteContent(
  private val navHostController: NavHostController
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, scope: NavBackStackEntry) {
    // Scoped to this back stack entry, so this destination's SettingsViewModel is a separate
    // instance from the other settings routes'.
    val viewModel = hiltViewModel<SettingsViewModel>()
    EmissionSettingsScreen(navController = navHostController, viewModel = viewModel)
  }

}
