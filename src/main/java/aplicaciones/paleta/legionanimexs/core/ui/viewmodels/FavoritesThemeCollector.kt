/*
 * Reacts to each dark-mode flag collected from a flow by restyling the favorites screen through
 * the shared AppStateViewModel, one call sequence per value.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import kotlinx.coroutines.flow.FlowCollector

class FavoritesThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isDark: Boolean) {

        viewModel.loadGeneralAndSearch(isDark)
        viewModel.favoriteThemeViewModel.theme.value = if (isDark) FavoriteTheme.dark else FavoriteTheme.light
        viewModel.updateFavoritesFormat()

        // Custom colors are applied after the format refresh, the reverse of the order in the
        // emission collector.
        viewModel.applyCustomColorsByTheme(
            listOf("favorites_bg", "favorites_cv", "favorites_tabs", "favorites_text"), "favorites"
        )
    }
}
