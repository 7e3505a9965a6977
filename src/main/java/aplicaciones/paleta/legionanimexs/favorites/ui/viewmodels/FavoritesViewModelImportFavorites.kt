/*
 * Imports favorites from an in-memory stream through the use case and reports the outcome as a
 * notice and alert or as an error message, with blur on during the work.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

import java.io.ByteArrayInputStream

internal suspend fun FavoritesViewModel.importFavoritesStream(stream: ByteArrayInputStream) {
    try {
        try {
            setBlurEnabled(true)
            when (val response = favoriteUseCase.importFavorites(stream)) {
                is GeneralResponse.Success -> {
                    snackBarViewModel.showNotice(response.message)
                    setRefreshing(true)
                    alertViewModel.show(
                        "",
                        "Perfecto, ahora solo realiza una búsqueda avanzada en limpio ó vuelve a entrar a esta sección"
                    )
                }

                is GeneralResponse.Error -> {
                    val message = response.message
                    snackBarViewModel.showMessage(message)
                }
            }
            setBlurEnabled(false)
        } catch (e: Exception) {
            // On a handled failure only the blur state below is reset
            snackBarViewModel.showMessage("Error ${e.message}")
        }
    } catch (e: Throwable) {
        // Throwables that are not Exceptions, or ones raised inside the inner catch, still clear
        // the blur before propagating.
        setBlurEnabled(false)
        throw e
    }
    // Covers the path where the inner catch handled an Exception and skipped the setBlurEnabled
    // call above.
    blurEnabled.value = false
}
