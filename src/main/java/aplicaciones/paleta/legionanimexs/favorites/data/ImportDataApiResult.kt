/*
 * Sends a favorites import to the API and maps the reply to a GeneralResponse: a failed connection
 * returns its error, and a connected reply is judged by its success code.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteImportRequest

internal suspend fun FavoritesRepository.importDataApiResult(
    importRequest: FavoriteImportRequest
): GeneralResponse {
    val response = apiService.importFavorites( importRequest )

    val updateResponse = when (response) {
        is ApiConnectionString.Connected -> response
        is ApiConnectionString.Failed -> return GeneralResponse.Error( response.error )
    }

    return when (updateResponse.success) {
        0 -> GeneralResponse.Error( updateResponse.message )
        1 -> {
            // Both stored sections are reset only after a code 1 reply, so a failed or rejected
            // import leaves them as they were.
            favoritesPreferences.resetFavoritesSection( 1 )
            favoritesPreferences.resetFavoritesSection( 5 )

            GeneralResponse.Success( updateResponse.message )
        }
        // any other status code is unexpected
        else -> GeneralResponse.Error( ".-." )
    }
}
