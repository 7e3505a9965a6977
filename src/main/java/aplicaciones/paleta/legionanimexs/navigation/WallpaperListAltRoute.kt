/*
 * Builds the wallpaper list content in puzzle mode. It differs from wallpaperListRoute only by
 * passing isPuzzle = true. Ads are initialized on every composition, while the anime list request
 * is gated by the view model's busy flag.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.WallpaperListScreen
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel

/** Content of the wallpaper list destination opened from the picker. */
internal fun wallpaperListAltRoute(
    context: Context, navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val wViewModel = hiltViewModel<WallpapersViewModel>()
    wViewModel.initAds(context)
    if (!wViewModel.busy.value) {
        // The first composition sees busy as false and starts the load. Later recompositions see
        // true and skip it, so the request is made once per view model unless other code clears
        // busy.
        wViewModel.onWallpaperAnimeListRequested()
        // This is set right after the request, so recompositions during loading do not request
        // again. For example, pass one sees false, requests, and sets true; pass two skips.
        wViewModel.busy.value = true // Marcar como ocupado
    }
    WallpaperListScreen(navController, wViewModel, appStateViewModel, isPuzzle = true)
}
