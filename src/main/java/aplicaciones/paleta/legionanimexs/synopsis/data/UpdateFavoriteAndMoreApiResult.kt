/*
 * Sends a favorite update request through the API. On success code 1, it mirrors the change into
 * Realm and, for section 1, adjusts the anime's push-notification topic. Code 0 and connection
 * failures return the server or network message as an error, and any other code returns a generic
 * error.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService

internal suspend fun updateFavoriteAndMoreApiResult(
    repository: EpisodesRepository,
    updateFavoriteAndMoreRequest: FavoriteRequest,
    updateSelected: Int,
    operationsSection: Int,
    isAdded: Boolean
): GeneralResponse = when (
    val updateOrInsertApiResult =
        repository.favoritesApi.updateFavoriteApi(updateFavoriteAndMoreRequest)
) {
    is ApiConnectionString.Connected -> {
        when (updateOrInsertApiResult.success) {
            1 -> {
                // This local write happens only after the server has confirmed the update.
                repository.updateFavoriteAndMoreRealm(
                    updateSelected,
                    operationsSection,
                    isAdded
                )
                // Section 1 is the subscription case. Removing always leaves the anime's topic,
                // while adding joins it only if notifications for that section are enabled in
                // preferences.
                if (operationsSection == 1) {  // Si quiere subscribirme al anime
                    if (!isAdded) MyFirebaseMessagingService()
                        .updateFavoriteTopic(false, updateSelected)
                    else if (repository.notificationPreferences
                            .getNotification(operationsSection)
                    )
                        MyFirebaseMessagingService()
                            .updateFavoriteTopic(true, updateSelected)
                }
                GeneralResponse.Success(
                    updateOrInsertApiResult.message
                )  // Si llega aqui, es porque se acualizo
            }

            // Code -1 falls through to the generic error branch here.
            0 -> GeneralResponse.Error(updateOrInsertApiResult.message)
            else -> GeneralResponse.Error(".-.")
        }
    }

    is ApiConnectionString.Failed -> GeneralResponse.Error(updateOrInsertApiResult.error)
}
