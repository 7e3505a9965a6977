/*
 * Sends a favorite update request to the API; on a connected reply with code 1 it removes the
 * favorite locally and calls the topic update with false, while failures and other codes return
 * errors.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService

internal suspend fun FavoritesRepository.removeFavoriteFromApi(
    favoriteRequest: FavoriteRequest ,
    idFavorite: Int ,
    animeId: Int ,
    isSuscribed: Boolean
): GeneralResponse {
    val response = apiService.updateFavoriteApi( favoriteRequest )

    val updateResponse = when (response) {
        is ApiConnectionString.Connected -> response
        is ApiConnectionString.Failed -> return GeneralResponse.Error( response.error )
    }

    return when (updateResponse.success) {
        0 -> GeneralResponse.Error( updateResponse.message )
        1 -> {
            // Local changes happen only after server confirmation; idFavorite, animeId and
            // isSuscribed are not sent to the API and serve only this removal and the topic call.
            removeFavoriteAndMoreRealm(
                idFavorite ,
                animeId ,
                isSuscribed
            )
            MyFirebaseMessagingService().updateFavoriteTopic(
                false ,
                idFavorite
            )

            GeneralResponse.Success( updateResponse.message )
        }
        // any other status code is unexpected
        else -> GeneralResponse.Error( ".-." )
    }
}
