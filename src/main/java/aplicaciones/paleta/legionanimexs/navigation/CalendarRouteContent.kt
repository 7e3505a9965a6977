/*
 * Builds the calendar destination by passing a Hilt-provided CalendarViewModel, the shared
 * navigation controller and the app-wide state view model into CalendarScreen.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.calendar.CalendarScreen
import aplicaciones.paleta.legionanimexs.calendar.ui.CalendarViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel

class CalendarRouteContent(
  private val navHostController: NavHostController,
  private val appStateViewModel: AppStateViewModel
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, scope: NavBackStackEntry) {
    // Hilt scopes this view model to the current back stack entry, so it survives recomposition
    // while the destination stays on the stack.
    CalendarScreen(viewModel = hiltViewModel<CalendarViewModel>(), navHostController, appStateViewModel = appStateViewModel)
  }

}
