/*
 * Declares the Retrofit POST that syncs notifications; callers get the raw Response so they can
 * check its status themselves.
 */
package aplicaciones.paleta.legionanimexs.notifications.data.network

import aplicaciones.paleta.legionanimexs.notifications.data.network.response.NotificationsApiResponse
import retrofit2.Response
import retrofit2.http.POST

interface NotificationsApiInterface {

    @POST("v1/sync_notifs")
    suspend fun syncNotifications(): Response<NotificationsApiResponse>
}
