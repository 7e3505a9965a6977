/*
 * Deletes one entry from the recently seen list through favoriteUseCase. On success it removes the
 * same entry from the cached favoriteData and asks for a refresh; errors and thrown exceptions
 * only show a snackbar message.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel

internal suspend fun FavoritesViewModel.removeEpisodeFromList(lastSeen: LastSeenModel) {
    try {
        when (val result = favoriteUseCase.removeSeen(lastSeen.episodeId)) {
            is GeneralResponse.Success -> {
                setBlur()
                // Every entry with a matching episodeId is dropped, including duplicates, and
                // favoriteData is replaced through copy.
                val currentList = favoriteData.lastSeens.toMutableList()
                val updateList = currentList.filterNot {
                    it.episodeId == lastSeen.episodeId
                }
                setFavoriteData(
                    favoriteData.copy(lastSeens = updateList)
                )
                setRefreshing(true)
                snackBarViewModel.showNotice(result.message)

            }
            is GeneralResponse.Error -> {
                setBlur()
                snackBarViewModel.showMessage( result.message)
            }
        }
    } catch (e: Exception) {
        snackBarViewModel.showMessage("Error ${e.message}")
    }
}
