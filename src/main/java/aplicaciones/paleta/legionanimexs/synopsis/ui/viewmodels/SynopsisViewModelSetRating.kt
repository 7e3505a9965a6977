/*
 * Submits a rating for the selected anime and, on success, replaces its rating with the returned
 * average and shows the response message; an error response raises an alert instead.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import aplicaciones.paleta.legionanimexs.synopsis.data.RatingResponse

suspend fun SynopsisViewModel.setRating(rating: Int) {
    try {
        setLoading(true)
        // Each branch reads its own payload through the smart cast.
        when (val newRating = synopsisUseCase.setRating(getSynopsis().selectedAnime.id, rating)) {
            is RatingResponse.Success -> {
                setSynopsis(
                    getSynopsis().copy(
                        selectedAnime = getSynopsis().selectedAnime.copy(rating = newRating.rating.ratingAvg)
                    )
                )
                snackBar.showNotice(newRating.rating.msg)
                setAdAllowed(true)
            }
            is RatingResponse.Error -> {
                alert.show("¡Atención!", newRating.message)
                setRatingBusy(true)
            }
        }
        setLoading(false)
    } catch (e: Exception) {
        snackBar.showMessage("Error ${e.message}")
    } finally {
        // Runs even when the call throws, so loading is cleared on every path.
        isLoading.value = false
        setRatingBusy(false)
    }
}
