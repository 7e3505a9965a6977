package aplicaciones.paleta.legionanimexs.splash.data.network

import aplicaciones.paleta.legionanimexs.splash.data.network.response.AdviceApiResponse
import retrofit2.Response
import retrofit2.http.GET

interface AdviceApiInterface {
    @GET("avisos/ultimo")
    suspend fun getAdvice(): Response<AdviceApiResponse>
}
