/*
 * Builds the recents screen for one navigation entry. It takes a RecentViewModel and a
 * NavigationViewModel from Hilt, and it may give the navigation model a rewarded ads helper built
 * from the stored Context. It then hands both models, plus the constructor-supplied autocomplete
 * and app state models, to RecentsScreen.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.utils.rewards.RewardedAdsHelper
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.RecentsScreen
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

class RecentsDestination(
    private val context: Context,
    private val autoCompleteViewModel: AutoCompleteViewModel,
    private val appStateViewModel: AppStateViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val viewModel: RecentViewModel = hiltViewModel()
        val navigationViewModel: NavigationViewModel = hiltViewModel()
        // A new helper is assigned only while isInitialized reads true. When it reads false,
        // nothing is created here, and whatever helper the model already holds stays in place.
        if (navigationViewModel.isInitialized.value) {
            navigationViewModel.rewardedAdsHelper = RewardedAdsHelper(context)
        }
        // The navigation model is passed as model, so the screen sees any helper set just above.
        RecentsScreen(
            viewModel = viewModel,
            autoCompleteViewModel = autoCompleteViewModel,
            model = navigationViewModel,
            appStateViewModel = appStateViewModel
        )
    }
}
