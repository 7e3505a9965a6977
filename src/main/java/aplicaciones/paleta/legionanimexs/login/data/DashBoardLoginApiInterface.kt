/*
 * Retrofit suspend endpoints for email access, profile fetch and ad-view reporting. Each returns
 * the raw Response, so callers check the status code before reading the body.
 */
package aplicaciones.paleta.legionanimexs.login.data

import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import aplicaciones.paleta.legionanimexs.login.data.network.request.AccessRequest
import aplicaciones.paleta.legionanimexs.login.data.network.response.AccessResponse
import aplicaciones.paleta.legionanimexs.login.data.network.response.ProfileApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface DashBoardLoginApiInterface {
    @POST("access")
    suspend fun requestAccess(@Body access: AccessRequest): Response<AccessResponse>

    /**
     * The token goes verbatim into the Authorization header, so callers must include any scheme
     * prefix themselves.
     */
    @GET("user/profile")
    suspend fun fetchProfile(@Header("Authorization") token: String): Response<ProfileApiResponse>

    @POST("ads/view")
    suspend fun postAdView(@Header("Authorization") token: String): Response<DashboardApiResponse>
}
