/*
 * Runs the directory search on the IO dispatcher and turns every outcome into an ApiConnection:
 * Connected with the body or the server's message, or Failed with a Spanish message for HTTP
 * errors, empty bodies, I/O errors, bad JSON and other exceptions.
 */
package aplicaciones.paleta.legionanimexs.directory.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.directory.data.network.DirectoryApiInterface
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest

import com.google.gson.JsonSyntaxException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DirectoryApiService (
    private val api: DirectoryApiInterface,
    private val web: UWeb
) {
    suspend fun getDirectoriesApi(request: DirectorySearchRequest) : ApiConnection = withContext(Dispatchers.IO){
        try {
            val response = api.getDirectories(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // Only success == 1 passes the whole body on; any other value is read as a
                    // message reply.
                    if(body.success == 1){
                        ApiConnection.Connected(body.success, body)
                    }else{
                        // If response is not a string, this cast throws, and the final catch turns
                        // that into Failed.
                        ApiConnection.Connected(body.success, body.response as String)
                    }
                } else ApiConnection.Failed("Sin Respuesta", 0)
            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }
        } catch (e: IOException) {
            ApiConnection.Failed(web.errorMessage(e), 0)
        }catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        }catch (e: Exception){
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }
}
