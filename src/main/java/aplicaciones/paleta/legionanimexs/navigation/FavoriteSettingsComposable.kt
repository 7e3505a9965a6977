/*
 * Shows FavoriteSettingsScreen as a navigation destination, giving it the shared nav controller
 * and a Hilt-provided SettingsViewModel.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.settings.ui.views.FavoriteSettingsScreen

class FavoriteSettingsComposable(
    private val navController: NavHostController
) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Scoped to the current back stack entry, so the view model lives until that entry is
        // popped.
        val settingsViewModel = hiltViewModel<SettingsViewModel>()
        FavoriteSettingsScreen(navController, settingsViewModel)
    }
}
