/*
 * Decodes a VideoInfoModel from the back stack entry and picks one of three players by its
 * routeType. The web and cast branches get ViewModels scoped to the entry through hiltViewModel.
 * The native branch reuses the NativePlayerViewModel passed to the constructor, which this entry
 * does not own. Each branch pushes the video info into its ViewModel before drawing its screen.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.chromecast.ChromecastViewModel
import aplicaciones.paleta.legionanimexs.chromecast.VideoCastingScreen
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerScreen
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.prowebviews.WebViewScreen
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

/**
 * Destino de un VideoInfoModel: según routeType abre la página del proveedor, el reproductor nativo
 * o la transmisión a Chromecast.
 */
internal class VideoInfoDestination(
    private val context: Context,
    private val navController: NavHostController,
    private val nativePlayerViewModel: NativePlayerViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val info = backStackEntry.toRoute<VideoInfoModel>()
        // A when statement over an enum must cover every PlayerRouteType value, so adding a new
        // value fails compilation until it gets a branch.
        when (info.routeType) {
            PlayerRouteType.WEB -> {
                val vModel = hiltViewModel<VideoLinkProcessViewModel>()
                vModel.unityAdsManager = UnityAdsManager(context)
                // The copy starts the page at originalUrl, whatever currentUrl the route carried;
                // this call runs on every recomposition.
                vModel.loadVideoPlayer(info.copy(currentUrl = info.originalUrl))
                WebViewScreen(vModel, info.originalUrl, navController)
            }
            PlayerRouteType.NATIVE -> {
                // This overwrites the shared ViewModel's videoInfo on each composition, so the
                // native player works with the info of the entry being shown.
                nativePlayerViewModel.videoInfo.value = info
                NativePlayerScreen(nativePlayerViewModel, info.videoUrl, navController)
            }
            PlayerRouteType.CAST -> {
                val castModel = hiltViewModel<ChromecastViewModel>()
                // The cast ViewModel gets the video info before VideoCastingScreen is composed;
                // the native and cast players use videoUrl, not originalUrl.
                castModel.videoInfo.value = info
                VideoCastingScreen(info.videoUrl, castModel)
            }
        }
    }
}
