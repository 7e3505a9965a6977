package aplicaciones.paleta.legionanimexs.gratitude.data

import aplicaciones.paleta.legionanimexs.gratitude.data.network.response.GratitudeApiResponse
import retrofit2.Response
import retrofit2.http.GET

interface GratitudeApiInterface {
    @GET("patreons")
    suspend fun getPatreons(): Response<GratitudeApiResponse>
}
