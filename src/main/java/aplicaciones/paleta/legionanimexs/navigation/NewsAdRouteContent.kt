package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.news.NewsScreen
import aplicaciones.paleta.legionanimexs.news.NewsViewModel

/**
 * Shows the same news screen as the other news routes with userId 3. This route also requests an
 * ad through NewsViewModel.
 */
internal class NewsAdRouteContent(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val newsViewModel = hiltViewModel<NewsViewModel>()
        // Built from the constructor's context. It is assigned before showAd, so the view model
        // holds a manager when the ad is requested; both run once when this destination enters
        // composition.
        LaunchedEffect(newsViewModel) {
            newsViewModel.adsManager = UnityAdsManager(context)
            newsViewModel.showAd()
        }
        NewsScreen(
            mode = 3,
            onBackPressed = { navController.popBackStack() },
            onClose = { navController.navigateUp() },
            appStateViewModel = appStateViewModel
        )
    }
}
