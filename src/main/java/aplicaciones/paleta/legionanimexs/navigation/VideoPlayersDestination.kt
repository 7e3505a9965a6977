/*
 * Builds the provider-list screen for an EpisodeForProviders route. A ViewModel scoped to the back
 * stack entry is set up inside a LaunchedEffect with the nav controller, an ads manager and the
 * episode flags, and is then asked for the episode's links. The screen renders with the shared
 * app-state and autocomplete ViewModels.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.videoplayers.ui.VideoPlayersScreen
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel

/**
 * Destino de un EpisodeForProviders: pide los proveedores del episodio una vez por entrada.
 */
internal class VideoPlayersDestination(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
    private val autoCompleteViewModel: AutoCompleteViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val episode = backStackEntry.toRoute<EpisodeForProviders>()
        val viewModel = hiltViewModel<VideoPlayersViewModel>()
        // The block reruns only when episode changes, so recompositions do not request the links
        // again; the fields set below must be assigned before onEpisodeLinksRequested runs.
        LaunchedEffect(episode) {
            viewModel.navController = navController
            viewModel.unityAdsManager = UnityAdsManager(context)
            viewModel.episodeForProviders = episode
            // isSeen starts from the route's seen flag.
            viewModel.isSeen.value = episode.seen
            // From the recents' resume alert: the chosen provider resumes where the video was left.
            viewModel.isSelected.value = episode.fromGoToLastVideo
            // episodeId is the only argument taken from the route; the others are fixed literals
            // on this path.
            viewModel.onEpisodeLinksRequested("", episode.episodeId, 0, false, false)
        }
        // The screen is composed on every pass while the request runs inside the effect, so it can
        // render before any links arrive.
        VideoPlayersScreen(viewModel, appStateViewModel, autoCompleteViewModel)
    }
}
