/*
 * Marks every episode of the current synopsis as watched or unwatched through the use case, inside
 * a view-model coroutine, and on success copies that flag onto the local episode list. Loading is
 * switched on before the call and off on every exit path. isProcessing is cleared last, and only
 * when the coroutine ends without rethrowing.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import kotlinx.coroutines.launch

fun SynopsisViewModel.onMarkAllAsRequested(watched: Boolean){

    viewModelScope.launch {
        try {
            try {
                setLoading(true)

                when (val response = synopsisUseCase.markAllAs(synopsis, watched)) {
                    is GeneralResponse.Success -> {
                        // Synopsis is replaced by a copy holding a new mutable list, with each
                        // episode's seen set to the requested flag.
                        synopsis = synopsis.copy(episodes = synopsis.episodes.map {
                            it.copy(seen = watched)
                        }.toMutableList())

                        // Regrouping runs only above 50 episodes, in the current sort order: 51
                        // episodes regroup, 50 do not.
                        if (synopsis.episodes.size > 50)
                            groupEpisodes(synopsis.episodes, orderAscending.value)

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
