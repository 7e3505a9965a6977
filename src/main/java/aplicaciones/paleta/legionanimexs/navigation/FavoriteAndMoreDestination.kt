/*
 * Builds the favorites-and-more screen for one navigation entry. It takes an
 * AdvancedSearchViewModel and a FavoritesViewModel from Hilt, and passes them to
 * FavoritesAndMoreScreen unchanged, together with the autocomplete and app state view models given
 * at construction.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.favorites.FavoritesAndMoreScreen
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel

class FavoriteAndMoreDestination(
    private val appStateViewModel: AppStateViewModel,
    private val autoCompleteViewModel: AutoCompleteViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Inside a NavHost, hiltViewModel() scopes to the current back stack entry. The same
        // instance therefore comes back across recompositions and is cleared once the entry is
        // popped.
        val viewModel: AdvancedSearchViewModel = hiltViewModel()
        // setFeatured(true) runs before the model reaches the screen, so the screen always gets it
        // already set.
        viewModel.setFeatured(true)
        val favorites: FavoritesViewModel = hiltViewModel()

        FavoritesAndMoreScreen(
            viewModel = favorites,
            advancedSearchViewModel = viewModel,
            autoCompleteViewModel = autoCompleteViewModel,
            appStateViewModel = appStateViewModel
        )
    }
}
