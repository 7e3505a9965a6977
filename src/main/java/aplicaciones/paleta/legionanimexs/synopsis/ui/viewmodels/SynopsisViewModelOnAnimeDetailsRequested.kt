/*
 * Fetches an anime's synopsis through synopsisUseCase and loads it into SynopsisViewModel state,
 * then orders or groups its episodes and starts follow-up work. On success it sets the busy and
 * order flags, stores the details, and applies the saved episode order. It may then load
 * recommendations, show an ad and call callMyAnimeList(0). On error it shows the message instead.
 * isLoading is raised first and cleared in finally, so it ends false on every exit path,
 * exceptions included.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import aplicaciones.paleta.legionanimexs.synopsis.data.SynopsisResponse

internal suspend fun SynopsisViewModel.onAnimeDetailsRequested(
    forceRefresh: Boolean,
    animeId: Int,
    loadEpisodes: Boolean,
) {
    try {
        isLoading.value = true
        val response = synopsisUseCase.fetchSynopsis(animeId, forceRefresh)

        when (response) {
            is SynopsisResponse.Success -> {
                isBusy.value = response.showImage
                orderAscending.value = synopsisUseCase.episodesRepository.episodesPreferences.getOrderSeen()
                setSynopsis(response.animeDetails)
                loadBlur()

                if (response.warning.isNotEmpty()) {
                    snackBar.showMessage(response.warning)
                }

                // Writes the saved order flag into the stored synopsis so that orderAsc agrees
                // with orderAscending.
                synopsis.copy(orderAsc = orderAscending.value).apply {
                    setSynopsis(this)
                }

                // Lists of 50 or fewer in ascending order are replaced with a reversed copy; longer
                // lists go to groupEpisodes instead.
                if (orderAscending.value && synopsis.episodes.size <= 50) {
                    synopsis.episodes.reversed().apply {
                        setSynopsis(synopsis.copy(episodes = toMutableList()))
                    }
                }

                // Long episode lists are split into groups
                if (synopsis.episodes.size > 50) {
                    groupEpisodes(synopsis.episodes, orderAscending.value)
                }
                setAdAllowed(true)
                // Recommendations are loaded only when the caller passes loadEpisodes as true.
                if (loadEpisodes) {
                    loadRecommendations()
                }

                showAdIfSuccessful()

                isLoading.value = false
                // callMyAnimeList(0) runs only when getRegionValid() is true; any other result
                // does nothing.
                when (getRegionValid()) {
                    true -> {
                        callMyAnimeList(0)
                    }

                    else -> {}
                }
            }

            is SynopsisResponse.Error -> {
                loadBlur()
                snackBar.showMessage(response.message)
            }
        }

        isLoading.value = false
    } catch (e: Exception) {
        // Any exception, including one thrown by the use case, is reported as "Error " followed by
        // its message.
        snackBar.showMessage("Error ${e.message}")
    } finally {
        isLoading.value = false
    }
}
