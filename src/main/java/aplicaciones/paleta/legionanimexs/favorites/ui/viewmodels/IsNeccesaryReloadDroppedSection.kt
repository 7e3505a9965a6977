/*
 * Reloads only the dropped section for the current search and merges it into the shown favorites,
 * leaving the other sections as they were.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesResponse

internal suspend fun FavoritesViewModel.isNeccesaryReloadDroppedSection() {
    try {
        val result = favoriteUseCase.reloadDroppeds(searchRequest.value)
        when (result) {
            is FavoritesResponse.Success -> {
                loadBlurLevel()
                val current = getFavoriteData()
                setFavoriteData(
                    current.copy(droppeds = result.animeSections.droppeds)
                )
                // A non-empty warning still keeps the new data and only adds a snackbar message;
                // otherwise any earlier message is cleared.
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

        setBlurEnabled(false)

    } catch (ex: Exception) {
        snackBarViewModel.showMessage("Error ${ex.message}")
    } catch (t: Throwable) {
        setBlurEnabled(false)
        throw t
    }
    blurEnabled.value = false

}
