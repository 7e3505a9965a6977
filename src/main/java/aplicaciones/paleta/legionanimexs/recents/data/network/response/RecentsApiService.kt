/*
 * Fetches recent entries on the IO dispatcher and turns every outcome into an ApiConnection. HTTP
 * errors, empty bodies and thrown exceptions become Failed, while any non-null body becomes
 * Connected.
 */
package aplicaciones.paleta.legionanimexs.recents.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.recents.data.network.RecentsApiInterface
import aplicaciones.paleta.legionanimexs.recents.data.network.request.RecentsRequest
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentsApiService(
    private val api: RecentsApiInterface,
    val web: UWeb
) {

    suspend fun getRecentsApi(request: RecentsRequest): ApiConnection = withContext(Dispatchers.IO) {
        return@withContext try {

            val response = api.getRecents(request)

            // A non-2xx status, for example 500, yields Failed with that code in the message.
            if (!response.isSuccessful) {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            } else {
                val cuerpoResponse = response.body()

                if (cuerpoResponse != null) {
                    // A success value of 1 passes the whole RecentsApiResponse on; any other value
                    // carries only the server's message text.
                    if (cuerpoResponse.success == 1) {
                        ApiConnection.Connected(cuerpoResponse.success, cuerpoResponse)
                    } else {
                        // If response is not a JSON string, this cast throws ClassCastException,
                        // which is handled by the last, generic catch.
                        val mensaje = cuerpoResponse.response as String
                        ApiConnection.Connected(cuerpoResponse.success, mensaje)
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            }

        } catch (e: IOException) {
            // Only network failures are tagged 1; every other Failed uses 0.
            val mensaje = web.errorMessage(e)
            ApiConnection.Failed(mensaje, 1)
        } catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }
}
