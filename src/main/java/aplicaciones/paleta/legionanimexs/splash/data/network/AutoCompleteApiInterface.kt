package aplicaciones.paleta.legionanimexs.splash.data.network

import aplicaciones.paleta.legionanimexs.splash.data.network.response.AutoCompleteApiResponse
import retrofit2.Response
import retrofit2.http.GET

interface AutoCompleteApiInterface {
    @GET("v1/recent_updates")
    suspend fun getAutoCompleteApi(): Response<AutoCompleteApiResponse>
}
