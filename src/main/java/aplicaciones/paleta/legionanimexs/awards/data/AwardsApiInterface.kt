/*
 * Declares the Retrofit endpoints for the awards feature: a GET that lists awards, and a
 * form-encoded POST that exchanges one award and sends the caller's token as the Authorization
 * header.
 */
package aplicaciones.paleta.legionanimexs.awards.data

import aplicaciones.paleta.legionanimexs.awards.data.network.response.AwardApiResponse
import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface AwardsApiInterface {
    @GET("awards")
    suspend fun getAwards(): Response<AwardApiResponse>

    @FormUrlEncoded
    @POST("awards/exchange")
    suspend fun exchangeAward(
        @Header("Authorization") token: String?,
        @Field("award_id") awardId: Int
    ): Response<DashboardApiResponse>
}
