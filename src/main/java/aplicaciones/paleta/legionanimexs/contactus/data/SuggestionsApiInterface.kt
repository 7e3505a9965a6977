package aplicaciones.paleta.legionanimexs.contactus.data

import aplicaciones.paleta.legionanimexs.contactus.data.network.SuggestionRequest
import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SuggestionsApiInterface {
    @POST("v1/suggestions")
    suspend fun sendSuggestion(@Body request: SuggestionRequest): Response<ApiResponse>
}
