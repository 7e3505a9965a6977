/*
 * Shows the help screen for the typed InstructionsHelp route. The route arguments are decoded from
 * the back stack entry, and the chosen option picks the starting tab of HelpProviderScreen, while
 * navigation and app state are passed straight through.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.help.HelpProviderScreen

/**
 * Unlike most sibling destinations, no view model is created here.
 */
class InstructionsHelpRouteContent(
  private val navHostController: NavHostController,
  private val appStateViewModel: AppStateViewModel
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    // Route arguments are decoded from the back stack entry. Only option is passed on, unchanged,
    // to HelpProviderScreen.
    val instructionsHelp = backStackEntry.toRoute<Routes.InstructionsHelp>()
    HelpProviderScreen(navController = navHostController, appStateViewModel = appStateViewModel, selectedTab = instructionsHelp.option)
  }

}
