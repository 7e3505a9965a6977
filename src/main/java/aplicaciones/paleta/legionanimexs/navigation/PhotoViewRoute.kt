/*
 * Builds the content for a single photo. The whole PhotoCollectionModel is decoded from the
 * navigation arguments and passed straight to PhotoViewScreen, so the photo data travels with the
 * route. Unlike the collection route, no load request is issued to the view model.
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
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.views.PhotoViewScreen

/** Content of the single photo destination. */
internal fun photoViewRoute(context: Context, navController: NavHostController, appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val wall = backStackEntry.toRoute<PhotoCollectionModel>()
    val wallpaperViewModel = hiltViewModel<WallpapersViewModel>().also {
        // Ad setup on the entry-scoped WallpapersViewModel is the only view model preparation done
        // here, and it happens before PhotoViewScreen composes.
        it.initAds(context)
    }
    PhotoViewScreen(
        navController,
        wallpaperViewModel,
        wall,
        appStateViewModel
    )
}
