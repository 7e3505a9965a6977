/*
 * Builds the awards screen for one navigation entry by getting an AwardViewModel through Hilt and
 * passing it to AwardsScreen, together with the NavHostController and the AppStateViewModel given
 * at construction.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.awards.ui.AwardsScreen
import aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel

internal class AwardsDestination(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // hiltViewModel returns the same instance for the same ViewModel store owner across
        // recompositions, so award state lasts while the entry stays on the back stack.
        val awardModel = hiltViewModel<AwardViewModel>()
        AwardsScreen(navController, awardModel, appStateViewModel)
    }
}
