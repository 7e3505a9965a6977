/*
 * Refreshes the last-30-seen section only when the repository's stored flag says the tab needs it,
 * replacing just lastSeens in the favorites data and reporting progress and results through the
 * snackbar.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesResponse
import aplicaciones.paleta.legionanimexs.favorites.data.readIsNecessaryUpdateTabFavoriteSection

internal suspend fun FavoritesViewModel.isNeccesaryReloadLast30SeensSection() {
    val repository = favoriteUseCase.repository
    // Returning here skips the notice, the refreshing change and the network call.
    if (!repository.readIsNecessaryUpdateTabFavoriteSection()) return
    // Refreshing is set false before the fetch and back to true only on success, so an error
    // result or exception leaves it false.
    setRefreshing(false)
    snackBarViewModel.showNotice("Actualizando Últimos 30 Vistos.")
        try {
            val result = repository.getFavoritesFromApi(4, searchRequest.value)
            when (result) {
                is FavoritesResponse.Success -> {
                    loadBlurLevel()
                    val current = getFavoriteData()
                    setFavoriteData(
                        current.copy(lastSeens = result.animeSections.lastSeens)
                    )
                    if (result.warning.isNotEmpty()) {
                        snackBarViewModel.showMessage(result.warning)
                    } else {
                        snackBarViewModel.clearMessage()
                    }
                    setRefreshing(true)
                }

                is FavoritesResponse.Error -> {
                    loadBlurLevel()
                    snackBarViewModel.showMessage(result.message)
                }
            }
        } catch (ex: Exception) {
            snackBarViewModel.showMessage("Error ${ex.message}")
        } finally {
            // Resets blur on every exit from the try, whether it ends in success, an error result
            // or a thrown exception.
            blurEnabled.value = false
        }
}
