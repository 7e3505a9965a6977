/*
 * Turns a synopsis back stack entry into its screen: it decodes the route arguments, attaches an
 * ads manager to the entry's SynopsisViewModel, hands it the anime id and renders SynopsisScreen
 * with the shared AppStateViewModel.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.synopsis.SynopsisScreen
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * Shows the synopsis of the anime named by the SynopsisArgs route.
 */
internal class SynopsisDestination(
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toRoute decodes the entry's arguments as Routes.SynopsisArgs, so this destination must
        // be registered only for that route type.
        val args = backStackEntry.toRoute<Routes.SynopsisArgs>()
        // Scoped to this back stack entry; the anime loads once per entry.
        val vm = hiltViewModel<SynopsisViewModel>()
        val context = LocalContext.current
        // This runs in the composable body, so each recomposition replaces the previous
        // UnityAdsManager with a new one.
        vm.adsManager = UnityAdsManager(context)
        // Keyed on the id, the effect runs when the entry first composes and again only if animeId
        // changes; the ViewModel receives the id as a String.
        LaunchedEffect(args.animeId) {
            vm.setAnimeId(args.animeId.toString())
        }
        SynopsisScreen(
            model = vm,
            appStateViewModel = appStateViewModel
        )
    }
}
