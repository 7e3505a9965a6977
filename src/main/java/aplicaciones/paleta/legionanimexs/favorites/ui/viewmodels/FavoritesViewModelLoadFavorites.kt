/*
 * Loads one page of favorites through the use case with the current search request, then stores
 * the sections and shows any warning or error, keeping blur on for the call.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesResponse

internal suspend fun FavoritesViewModel.loadFavorites(
    forceRefresh: Boolean, page: Int
) {
    try {
        blurEnabled.value = true
        when (
            val response = favoriteUseCase(
                forceRefresh, page, searchRequest.value
            )
        ) {
            is FavoritesResponse.Success -> {
                loadingFlag.value = response.showImage
                loadBlurLevel()
                setFavoriteData(response.animeSections)
                // Old messages are cleared first, so only a non-blank warning from this load stays
                // visible.
                snackBarViewModel.clearMessage()
                if (response.warning.isNotBlank()) {
                    snackBarViewModel.showMessage(response.warning)
                }
                setRefreshing(true)
            }

            is FavoritesResponse.Error -> {
                loadBlurLevel()
                snackBarViewModel.showMessage(response.message)
            }
        }
    } catch (e: Exception) {
        snackBarViewModel.showMessage("Error ${e.message}")
    } finally {
        // Runs on every exit, including exceptions and cancellation, so the blur is switched off
        // whatever the outcome.
        blurEnabled.value = false
    }
}
