/*
 * Shows web content for a typed route. The url and title are read from the back stack entry, and a
 * NewsViewModel is taken from Hilt for the ad step only. NewsScreen is then built with those route
 * values as fallbacks, the app state model, and two navigation callbacks tied to the stored
 * controller.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.news.NewsScreen
import aplicaciones.paleta.legionanimexs.news.NewsViewModel

/**
 * The Context is used here only to build the ads manager, and the controller only inside the two
 * callbacks.
 */
class WebContentDestination(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // toRoute decodes the entry's arguments into Routes.WebContent; url and title come only
        // from there.
        val args = backStackEntry.toRoute<Routes.WebContent>()
        val model: NewsViewModel = hiltViewModel()
        // A new UnityAdsManager is assigned before showAd(); both run once when this destination
        // enters composition, not on every recomposition.
        LaunchedEffect(model) {
            model.adsManager = UnityAdsManager(context)
            model.showAd()
        }
        // mode is passed as the literal 5. onBackPressed calls popBackStack, which removes the top
        // entry of this controller's stack, while onClose calls navigateUp, which follows the
        // graph's up behaviour.
        NewsScreen(
            mode = 5,
            onBackPressed = { navController.popBackStack() },
            onClose = { navController.navigateUp() },
            fallbackUrl = args.url,
            fallbackTitle = args.title,
            appStateViewModel = appStateViewModel
        )
    }
}
