/*
 * Displays the news screen in mode 0 with no slug and forwards the shared app state view model.
 * Back press pops the back stack and close navigates up, both through the controller given at
 * construction.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.news.NewsScreen

internal class NewsRouteContent(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        NewsScreen(
            mode = 0,
            onBackPressed = { navController.popBackStack() },
            onClose = { navController.navigateUp() },
            appStateViewModel = appStateViewModel,
        )
    }
}
