/*
 * Opens a web view for a fixed address. The VideoLinkProcessViewModel gets an ad manager and is
 * told to load a player of type RANDOM whose original and current URL are both that address.
 * WebViewScreen then receives the ViewModel, the same address and the NavHostController.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.prowebviews.WebViewScreen
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

internal class WebViewDestination(
    private val context: Context,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val vModel = hiltViewModel<VideoLinkProcessViewModel>()
        val url = "https://openings.moe"
        vModel.unityAdsManager = UnityAdsManager(context)
        // Nothing here is remembered, so this call, like the ad manager assignment above, runs
        // again each time this body recomposes.
        vModel.loadVideoPlayer(VideoInfoModel(player = "RANDOM", originalUrl = url, currentUrl = url))
        WebViewScreen(vModel, url, navController)
    }
}
