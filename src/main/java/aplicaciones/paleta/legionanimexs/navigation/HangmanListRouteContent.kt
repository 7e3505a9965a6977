package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.hangman.HangManScreen
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel

internal class HangmanListRouteContent(
    private val navController: NavHostController,
    private val appState: AppStateViewModel
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The view model is scoped to this back stack entry and is discarded when the entry is
        // popped.
        val hangManViewModel: HangManViewModel = hiltViewModel()

        // This runs on every recomposition of this route, not only on first entry, so the request
        // can repeat.
        hangManViewModel.onHangManAnimeListRequested()
        HangManScreen(
            navController = navController,
            model = hangManViewModel,
            appStateViewModel = appState
        )
    }
}
