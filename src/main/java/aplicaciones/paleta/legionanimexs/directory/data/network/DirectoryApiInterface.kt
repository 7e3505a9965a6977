package aplicaciones.paleta.legionanimexs.directory.data.network

import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.data.network.response.DirectoriesApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DirectoryApiInterface {
    @POST("v1/directories")
    suspend fun getDirectories(@Body request: DirectorySearchRequest): Response<DirectoriesApiResponse>
}
