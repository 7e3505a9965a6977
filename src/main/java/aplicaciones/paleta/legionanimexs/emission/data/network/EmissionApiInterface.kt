package aplicaciones.paleta.legionanimexs.emission.data.network

import aplicaciones.paleta.legionanimexs.emission.data.network.response.EmissionApiResponse
import retrofit2.Response
import retrofit2.http.POST

interface EmissionApiInterface {
    @POST("v1/emissions")
    suspend fun getEmission(): Response<EmissionApiResponse>
}
