/*
 * Sends a seen update to the API and, only when the connected reply has code 1, deletes the
 * matching seen entry locally by idSeen.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest

internal suspend fun FavoritesRepository.removeSeenFromApi(
    seenRequest: SeenRequest ,
    idSeen: Int
): GeneralResponse {
    val response = apiService.updateSeenApi( seenRequest )

    val updateResponse = when (response) {
        is ApiConnectionString.Connected -> response
        is ApiConnectionString.Failed -> return GeneralResponse.Error( response.error )
    }

    // Code 0 passes the server's message on as an error; a connection failure has already returned
    // before this point.
    return when (updateResponse.success) {
        0 -> GeneralResponse.Error( updateResponse.message )
        1 -> {
            removeSeenLocal( idSeen )
            GeneralResponse.Success( updateResponse.message )
        }
        // any other status code is unexpected
        else -> GeneralResponse.Error( ".-." )
    }
}
