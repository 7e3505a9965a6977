/*
 * Acts on the launching intent, then composes the navigation graph with the controller published
 * through a composition local. Two effects keyed on the intent run again whenever a different
 * intent arrives. One turns notification extras into an OpenedNotificationModel destination, and
 * the other follows a route extra, turning the jigsaw results query into typed arguments.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel

/**
 * Reading this local with no provider above it throws, because the default factory calls error;
 * NavigationManager provides it below.
 */
val LocalNavigationDefault = staticCompositionLocalOf<NavHostController>{ error("No NavController provided") }
@Composable
internal fun NavigationManager(navController: NavHostController,
                               nativePlayerViewModel: NativePlayerViewModel,
                               intent: Intent?,
                               accessViewModel: AccessViewModel,
                               splashViewModel: SplashViewModel,
                               appStateViewModel: AppStateViewModel){

    // Escucha el intent para navegación desde notificaciones
    LaunchedEffect(intent) {
        intent?.let {
            if (it.action == "ACTION_SHOW_NOTIFICATION_SCREEN") {
                val title = it.getStringExtra("push_title") ?: ""
                val body = it.getStringExtra("push_message") ?: ""
                // Missing numeric extras fall back to 0 and missing strings to empty, so the model
                // is built even from a partial intent.
                val kind = it.getIntExtra("push_kind", 0)
                val idEpisode =it.getIntExtra("push_idEp", 0)
                val idAnime = it.getIntExtra("push_idAnime", 0)
                val payloadEncoded =it.getStringExtra("push_link") ?: ""
                navController.navigate(OpenedNotificationModel(0, title, body, kind,idEpisode,idAnime,payloadEncoded))
            }
        }
    }
    // Navigate internally to the route passed in the intent
    LaunchedEffect(intent) {
        intent?.let { intentValue ->
            val route = intentValue.getStringExtra("route")
            if (route != null) {
                if (route.contains("jigsaw_results_screen")) {
                    // Parse query like ?time=00:00&pieces=9&uri=encoded
                    val uri = Uri.parse("scheme://host?${route.substringAfter("?", "")}")
                    val timeStr = uri.getQueryParameter("time") ?: "00:00"
                    val pieces = uri.getQueryParameter("pieces")?.toIntOrNull() ?: 0
                    val encoded = uri.getQueryParameter("uri")
                    // getQueryParameter already decodes once, so Uri.decode strips a second layer
                    // of encoding before the value is parsed again as a Uri.
                    val contentUri = encoded?.let { Uri.parse(Uri.decode(it)) }
                    navController.navigate(
                        Routes.JigsawResultsArgs(
                            time = timeStr,
                            pieces = pieces,
                            uri = contentUri?.toString()
                        )
                    )
                } else {
                    navController.navigate(route)
                }
            }
        }
    }
    val autoCompleteViewModel: AutoCompleteViewModel = hiltViewModel()


    val context = LocalContext.current

    // Everything composed inside NavigationContent can read the controller through
    // LocalNavigationDefault instead of receiving it as a parameter.
    CompositionLocalProvider(LocalNavigationDefault provides navController) {
        NavigationContent(context,
            navController,
            appStateViewModel,
            autoCompleteViewModel,
            accessViewModel, nativePlayerViewModel, splashViewModel)()
    }
}
