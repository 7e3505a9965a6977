package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel
import aplicaciones.paleta.legionanimexs.trivia.ui.views.QuestionScreen

/** Content of the trivia question destination (Routes.TriviaQuestion). */
internal fun triviaQuestionRoute(
    navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val args = backStackEntry.toRoute<Routes.TriviaQuestion>()
    val triviaViewModel = hiltViewModel<TriviaViewModel>()
    triviaViewModel.setUnityAdsManager(UnityAdsManager(navController.context))
    triviaViewModel.requestQuestionForAnime(args.animeId, args.difficulty)
    QuestionScreen(triviaViewModel, navController, args.title, args.difficulty, appStateViewModel)
}
