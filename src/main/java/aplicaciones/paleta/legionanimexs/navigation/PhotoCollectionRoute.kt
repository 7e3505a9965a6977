/*
 * Builds the content for the photo collection destination. It decodes PhotoCollectionArgs from the
 * back stack entry, initializes ads on the entry-scoped WallpapersViewModel, requests the
 * wallpapers for the anime id, and renders PhotoCollectionScreen. The isJigsaw argument is
 * forwarded as isPuzzle, so this one destination serves both plain browsing and puzzle mode.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.views.PhotoCollectionScreen

/** Content of the photo collection destination. */
internal fun photoCollectionRoute(
    context: Context,
    navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val wall = backStackEntry.toRoute<Routes.PhotoCollectionArgs>()
    val wallpaperViewModel = hiltViewModel<WallpapersViewModel>().also {
        // initAds runs before the wallpaper request and the screen. Because it sits in the
        // composable body rather than in an effect, it runs again each time this content
        // recomposes.
        it.initAds(context)
    }
    wallpaperViewModel.onWallpapersForAnime(wall.animeId)
    PhotoCollectionScreen(
        navController,
        wallpaperViewModel,
        wall.title,
        appStateViewModel,
        isPuzzle = wall.isJigsaw
    )

}
