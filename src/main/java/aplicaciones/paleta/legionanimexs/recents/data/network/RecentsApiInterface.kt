/*
 * Retrofit declaration of the recents endpoint: a suspend POST whose body is a RecentsRequest.
 */
package aplicaciones.paleta.legionanimexs.recents.data.network

import aplicaciones.paleta.legionanimexs.recents.data.network.request.RecentsRequest
import aplicaciones.paleta.legionanimexs.recents.data.network.response.RecentsApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RecentsApiInterface {
    /**
     * Response wraps the body, so callers must check the HTTP status themselves.
     */
    @POST("v1/recents")
    suspend fun getRecents(@Body request: RecentsRequest): Response<RecentsApiResponse>
}
