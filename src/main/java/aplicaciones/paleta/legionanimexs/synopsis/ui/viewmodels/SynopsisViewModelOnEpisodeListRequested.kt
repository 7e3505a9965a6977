/*
 * Refreshes only the episode list of the selected anime, fetching without a forced refresh and
 * replacing synopsis.episodes. Errors and exceptions go to the snackbar, and setLoading(false)
 * runs in finally.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import aplicaciones.paleta.legionanimexs.synopsis.data.SynopsisResponse

internal suspend fun SynopsisViewModel.onEpisodeListRequested() {
    try {
        when (val response = synopsisUseCase.fetchSynopsis(synopsis.selectedAnime.id, false)) {
            is SynopsisResponse.Success -> {
                if (response.warning.isNotEmpty()) {
                    snackBar.showMessage(response.warning)
                }

                response.animeDetails.episodes.apply {
                    // Uses list equality, so an equal list skips setSynopsis and leaves the state
                    // untouched.
                    if (synopsis.episodes != this) {
                        setSynopsis(synopsis.copy(episodes = this))
                    }
                }
            }

            is SynopsisResponse.Error -> {
                loadBlur()
                snackBar.showMessage(response.message)
            }
        }
        setLoading(false)
    } catch (e: Exception) {
        snackBar.showMessage("Error ${e.message}")
    } finally {
        setLoading(false)
    }
}
