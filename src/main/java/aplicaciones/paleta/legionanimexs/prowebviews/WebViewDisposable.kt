/*
 * Undoes the full-screen video setup when the screen that created it leaves composition. The
 * WebView is torn down through clearWebView. The activity's requested orientation is reset to
 * unspecified unless the new current back-stack route names VideoInfoModel or EpisodeForProviders.
 * Finally, the window fits system windows again, with the status, navigation and caption bars
 * shown.
 */
package aplicaciones.paleta.legionanimexs.prowebviews

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Window
import android.webkit.WebView

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

class WebViewDisposable(
    private val navController: NavController,
    private val activity: Activity,
    private val window: Window,
    private val insetsController: WindowInsetsControllerCompat,
    private val webView: MutableState<WebView?>
) : DisposableEffectResult {
    override fun dispose() {
        clearWebView(webView)

        // Release the orientation unless the next screen is another video screen
        val route: String? = navController.currentBackStackEntry?.destination?.route
        // Route names are matched as substrings of the class simple names. When there is no
        // current back-stack entry, the orientation is always released.
        if (route != null) {
            if (!route.contains(VideoInfoModel::class.simpleName!!)
                && !route.contains(EpisodeForProviders::class.simpleName!!)) {
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        } else {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        // Restoring decor fitting before showing the bars lets content lay out inside the bars
        // again instead of under them.
        WindowCompat.setDecorFitsSystemWindows(window, true)

        insetsController.show(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.navigationBars()
                    or WindowInsetsCompat.Type.captionBar()
        )
    }
}
