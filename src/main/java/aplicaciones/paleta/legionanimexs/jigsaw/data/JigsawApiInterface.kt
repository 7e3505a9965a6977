/*
 * Declares the Retrofit POST endpoint for jigsaw participation, which sends the session token as
 * the Authorization header and returns the dashboard response.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.data

import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

interface JigsawApiInterface {

    @POST("jigsaw/participate")
    suspend fun participate (
        @Header("Authorization") token: String
    ): Response<DashboardApiResponse>
}
