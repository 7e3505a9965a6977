/*
 * Builds the wallpaper list content in normal mode (isPuzzle = false) and shares its setup with
 * the puzzle variant. It initializes ads on the entry-scoped WallpapersViewModel, requests the
 * anime list once behind the busy flag, and renders WallpaperListScreen.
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

/** Content of the wallpaper list destination. */
internal fun wallpaperListRoute(
    context: Context, navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val wViewModel = hiltViewModel<WallpapersViewModel>()
    wViewModel.initAds(context)
    if (!wViewModel.busy.value) {
        // The request fires only while busy is false. Once the next line sets it to true,
        // recompositions of this destination stop repeating the request.
        wViewModel.onWallpaperAnimeListRequested()
        // The flag stays true until other code resets it, which blocks duplicate loads on
        // recomposition.
        wViewModel.busy.value = true // Marcar como ocupado
    }
    WallpaperListScreen(navController, wViewModel, appStateViewModel, isPuzzle = false)
}
