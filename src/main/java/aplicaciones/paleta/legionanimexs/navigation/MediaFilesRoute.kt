/*
 * Builds the content shown for the media files destination. It decodes the typed Routes.MediaFiles
 * arguments from the back stack entry and gets the MusicViewModel scoped to that entry. It then
 * attaches an ad manager, asks the view model to load media for the anime id, and renders
 * MediaFilesScreen with the route title. These calls sit directly in the composable body, so they
 * repeat on each recomposition.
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
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.music.ui.MediaFilesScreen
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel

/** Content of the media files destination. */
internal fun mediaFilesRoute(
    context: Context,
    navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val media = backStackEntry.toRoute<Routes.MediaFiles>()
    val vm = hiltViewModel<MusicViewModel>().also {
        // A fresh UnityAdsManager is assigned on every composition. It replaces the previous one
        // on the same entry-scoped view model instance before onMediaFilesForAnime runs.
        it.adsManager = UnityAdsManager(context)
    }
    vm.onMediaFilesForAnime(media.animeId)
    MediaFilesScreen(
        navController,
        vm,
        media.title,
        appStateViewModel
    )
}
