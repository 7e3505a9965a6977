/*
 * Opens the hangman question screen for one anime. The typed route arguments supply the anime id
 * and the title. The Hilt view model is given an ad manager built from the constructor's context
 * and is asked to load the questions for that id. The screen is then drawn with the title, the
 * controller and the app state view model.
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
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import aplicaciones.paleta.legionanimexs.hangman.ui.views.HangManQuestionScreen

internal class HangmanQuestionRouteContent(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toRoute decodes the entry's serialized arguments into HangmanQuestionArgs, so the
        // destination must be registered with that route type.
        val questionArgs = backStackEntry.toRoute<Routes.HangmanQuestionArgs>()
        val hangmanViewModel = hiltViewModel<HangManViewModel>()
        hangmanViewModel.adsManager = UnityAdsManager(context)
        hangmanViewModel.onHangManQuestionsForAnime(questionArgs.animeId)
        HangManQuestionScreen(navController, hangmanViewModel, questionArgs.title, appStateViewModel)
    }
}
