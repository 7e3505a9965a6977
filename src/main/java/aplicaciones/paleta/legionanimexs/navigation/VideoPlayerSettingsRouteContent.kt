/*
 * Renders the video player settings destination by passing a Hilt-provided SettingsViewModel and
 * the stored navigation controller to VideoPlayerSettingsScreen; the animation scope and
 * back-stack entry parameters are not used.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.settings.ui.views.VideoPlayerSettingsScreen

internal class VideoPlayerSettingsRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This instance belongs to the current back-stack entry, so it is separate from the one
        // the synopsis settings route obtains.
        val settingsViewModel: SettingsViewModel = hiltViewModel()
        VideoPlayerSettingsScreen(navController = navController, viewModel = settingsViewModel)
    }
}
