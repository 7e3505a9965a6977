/*
 * Renders the synopsis settings destination by passing a Hilt-provided SettingsViewModel and the
 * controller held by this class to SynopsisSettingsScreen; the scope and back-stack entry
 * parameters go unread.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.settings.ui.views.SynopsisSettingsScreen

internal class SynopsisRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Inside a NavHost, hiltViewModel scopes this instance to the current back-stack entry.
        val settingsViewModel: SettingsViewModel = hiltViewModel()
        SynopsisSettingsScreen(navController = navController, viewModel = settingsViewModel)
    }
}
