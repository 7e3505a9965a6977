/*
 * Renders the directory destination and picks a TV or phone layout. On each composition it gets a
 * DirectoryViewModel and an AdvancedSearchViewModel through Hilt and sets flags on the search
 * model. It then hands both models, along with the app-state and autocomplete models this class
 * was built with, to the chosen screen.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.directory.ui.DirectoryScreen
import aplicaciones.paleta.legionanimexs.directory.ui.DirectoryScreenTV
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel

internal class DirectoryRouteContent(
    private val appState: AppStateViewModel,
    private val autoComplete: AutoCompleteViewModel
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val directoryViewModel: DirectoryViewModel = hiltViewModel()

        val advancedSearchViewModel: AdvancedSearchViewModel = hiltViewModel()

        // A pending loading flag is used up once: the search panel is shown and the flag is
        // cleared. Later recompositions skip this block unless something sets the flag true again.
        if (advancedSearchViewModel.loading.value) {
            advancedSearchViewModel.setVisible(true)
            advancedSearchViewModel.loading.value = false
        }

        // This call has no condition and runs on every composition, so this destination always
        // leaves the featured flag false.
        advancedSearchViewModel.setFeatured(false)
        // A TV device selects the TV layout.
        if (appState.isTelevision()) {
            DirectoryScreenTV(
                viewModel = directoryViewModel,
                autoCompleteViewModel = autoComplete,
                model = advancedSearchViewModel,
                appStateViewModel = appState
            )
        } else {
            DirectoryScreen(
                viewModel = directoryViewModel,
                autoCompleteViewModel = autoComplete,
                searchViewModel = advancedSearchViewModel,
                appViewModel = appState
            )
        }
    }
}
