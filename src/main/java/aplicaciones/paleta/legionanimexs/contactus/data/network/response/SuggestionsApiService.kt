/*
 * Sends a suggestion through the API interface on the IO dispatcher and reduces the outcome to an
 * ApiConnectionString. A successful HTTP response with a body becomes Connected, holding the
 * body's success code and response. A missing body, a non-2xx status or a caught exception becomes
 * Failed with a Spanish message.
 */
package aplicaciones.paleta.legionanimexs.contactus.data.network.response

import aplicaciones.paleta.legionanimexs.contactus.data.SuggestionsApiInterface
import aplicaciones.paleta.legionanimexs.contactus.data.network.SuggestionRequest
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SuggestionsApiService(
    private val api: SuggestionsApiInterface,
    private val web: UWeb
) {
    suspend fun sendSuggestionApi(request: SuggestionRequest): ApiConnectionString {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.sendSuggestion(request)
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.success == 1) {
                            ApiConnectionString.Connected(it.success, it.response)
                        } else {
                            // For codes other than 1 the response is cast to String. A non-String
                            // value throws ClassCastException, which ends in the generic Exception
                            // branch.
                            ApiConnectionString.Connected(it.success, it.response as String)
                        }
                    } ?: ApiConnectionString.Failed("Sin Respuesta")
                } else {
                    // A non-2xx status such as 500 yields "Error en la respuesta: 500".
                    ApiConnectionString.Failed(
                        "Error en la respuesta: ${response.code()}"
                    )
                }
            } catch (e: IOException) {
                val message = web.errorMessage(e)
                ApiConnectionString.Failed(message)
            } catch (e: JsonSyntaxException) {
                // This branch sits before the generic Exception catch so malformed JSON gets its
                // own message.
                ApiConnectionString.Failed("No se pudo procesar la información.")
            } catch (e: Exception) {
                ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
            }
        }
    }
}
