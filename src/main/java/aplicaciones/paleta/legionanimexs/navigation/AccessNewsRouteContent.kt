/*
 * Renders the news screen for an access route. It passes the access view model's current token as
 * the slug, along with mode 2. Back press pops the back stack, close navigates up, and the shared
 * app state view model is forwarded unchanged.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.news.NewsScreen

internal class AccessNewsRouteContent(
    private val accessViewModel: AccessViewModel,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Collecting the token as state makes this composable recompose whenever the token flow
        // emits, so NewsScreen always receives the latest slug.
        val tkn = accessViewModel.token.collectAsState().value
        NewsScreen(
            slug = tkn,
            mode = 2,
            onBackPressed = { navController.popBackStack() },
            onClose = { navController.navigateUp() },
            appStateViewModel = appStateViewModel
        )
    }
}
