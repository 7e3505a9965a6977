/*
 * Stores the seen state of one episode for the selected anime through the episodes repository,
 * then updates the view model's own copy of that episode and shows the outcome in the snack bar.
 * Any Exception is shown as a message. Other throwables reset loading and propagate, which skips
 * the isProcessing reset.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import kotlinx.coroutines.launch

fun SynopsisViewModel.onUpdateEpisodeSeenRequested(episode: EpisodeModel){

    viewModelScope.launch {
        try {
            try {
                val animeId = synopsis.selectedAnime.id

                when (val response = synopsisUseCase.episodesRepository.setEpisodeSeenApiOrRealm(episode, animeId)) {
                    is GeneralResponse.Success -> {
                        // This runs only after the repository reports success, so the local state
                        // changes only once storing has succeeded.
                        setEpisodeSeen(episode, false)
                        snackBar.showNotice(response.message)
                    }

                    is GeneralResponse.Error -> {
                        loadBlur()
                        snackBar.showMessage(response.message)
                    }
                }
                setLoading(false)
            } catch (error: Exception){
                setLoading(false)
                snackBar.showMessage("Error ${error.message}")
            }
        } catch (error: Throwable) {
            // Throwables that are not exceptions still reset the loading state before propagating
            setLoading(false)
            throw error
        }
        isProcessing.value = false
    }
}
