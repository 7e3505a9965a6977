package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.trivia.TriviaScreen
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel

/** Content of the trivia destination. */
internal fun triviaRoute(
    accessViewModel: AccessViewModel,
    navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val triviaViewModel = hiltViewModel<TriviaViewModel>()
    accessViewModel.fetchLoginToken()
    triviaViewModel.requestAnimeList()

    TriviaScreen(navController, triviaViewModel, appStateViewModel)
}
