/*
 * Calls the participate endpoint on the IO dispatcher and folds HTTP, parsing and I/O outcomes
 * into an ApiConnectionString, so the repository only branches on Connected or Failed.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.data.network

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.jigsaw.data.JigsawApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JigsawApiService(
    private val api: JigsawApiInterface,
    private val web: UWeb
) {
    suspend fun onJigsawComplete(token: String): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            val response = api.participate(token)

            if (response.isSuccessful) {
                val apiResponse = response.body()

                // A successful HTTP reply with a null body becomes Failed rather than Connected.
                apiResponse?.let {
                    // Any other body status, for example 0 or 2, is reported as Connected with
                    // code 0 and the server's message.
                    if (it.status == 1) {
                        ApiConnectionString.Connected(1, it.message)
                    } else {
                        ApiConnectionString.Connected(0, it.message)
                    }
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed(web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }
}
