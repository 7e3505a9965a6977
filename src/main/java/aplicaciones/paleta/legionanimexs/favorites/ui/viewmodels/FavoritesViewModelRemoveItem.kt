/*
 * Removes an anime from a favorites category through favoriteUseCase, passing the category and the
 * discard flag. On success it updates the local category with removeItemFromCategory and asks for
 * a refresh; errors and exceptions only show a snackbar message.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel

internal suspend fun FavoritesViewModel.removeItemFromList(
    currentCategory: Int,
    animeItem: FavoriteOrMoreModel,
    discardItem: Boolean
) {
    try {
        when (val result = favoriteUseCase.removeFavoriteAndMore(
                animeItem.id,
                currentCategory,
                discardItem
            )) {
            is GeneralResponse.Success -> {
                setBlur()
                snackBarViewModel.showNotice( result.message )
                removeItemFromCategory(currentCategory, animeItem)
                setRefreshing(true)
                // The second notice uses the "discarded" text only when discardItem is set and
                // currentCategory is below 5, so category 5 with discardItem true still reports
                // the anime as removed.
                snackBarViewModel.showNotice(
                    if (discardItem && currentCategory < 5) "Anime ha sido Descartado." else "Anime ha sido Removido."
                )
            }

            is GeneralResponse.Error -> {
                setBlur()
                snackBarViewModel.showMessage( result.message)
            }
        }
    } catch (e: Exception) {
        snackBarViewModel.showMessage( "Error ${e.message}")
    }
}
