/*
 * Updates one of four list flags for an anime through the use case. On success, it copies the new
 * value into the selected anime of the synopsis state and confirms in a snackbar; a failure shows
 * the returned message.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

suspend fun SynopsisViewModel.toggleFavoriteAndMore(id: Int,  category: Int, marked: Boolean) {
    when(val response = synopsisUseCase.updateFavoriteAndMore(id, category, marked)) {
        is GeneralResponse.Success -> {
            setSynopsis(
                getSynopsis().copy(
                    selectedAnime = getSynopsis().selectedAnime.run {
                        // Category 1 is favorite, 2 follow and 3 watch-later; any other value sets
                        // finished.
                        when(category) {
                            1 -> copy(favorite = marked)
                            2 -> copy(follow = marked)
                            3 -> copy(watchAfter = marked)
                            else -> copy(finished = marked)
                        }
                    }
                )
            )
            snackBar.showNotice("${if(marked) "Marcado como " else "Desmarcado de "} ${listOf<String>("Favorito", "Seguido", "Ver Luego", "Terminado")[category - 1]} exitoso.")
        }
        is GeneralResponse.Error -> {
            snackBar.showMessage(response.message)
        }
    }
}
