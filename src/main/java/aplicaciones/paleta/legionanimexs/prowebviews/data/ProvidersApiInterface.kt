package aplicaciones.paleta.legionanimexs.prowebviews.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ProvidersApiInterface {

    /**
     * Reporta un proveedor caído; la respuesta es un mensaje (String).
     */
    @POST("v1/condition_provider")
    suspend fun setConditionProvider(
        @Body requestBody: ConditionProviderRequest
    ): Response<ApiResponse>
}
