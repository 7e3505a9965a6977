package aplicaciones.paleta.legionanimexs.settings.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SettingsApiInterface {
    @POST("v1/notif_new_anime")
    suspend fun configNotificationForNewAnime(@Body request: ConfigRequest): Response<ApiResponse>
}
