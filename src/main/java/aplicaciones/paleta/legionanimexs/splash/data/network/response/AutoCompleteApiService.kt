/*
 * Calls the autocomplete endpoint on the IO dispatcher and turns each outcome into an
 * ApiConnection. A parsed body becomes Connected with its success code, while a null body, a
 * non-2xx status or a thrown exception becomes Failed with a user-facing message and code 0.
 */
package aplicaciones.paleta.legionanimexs.splash.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.splash.data.network.AutoCompleteApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Obtiene los datos de autocompletado del servidor y traduce la respuesta
 * o el error (IOException, JsonSyntaxException) a un [ApiConnection].
 */
class AutoCompleteApiService @Inject constructor(
    private val apiInterface: AutoCompleteApiInterface,
    private val web: UWeb
) {
    suspend fun getAutoCompleteApi(): ApiConnection = withContext(Dispatchers.IO) {
        try {
            val response = apiInterface.getAutoCompleteApi()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // Only success == 1 carries the response body; any other value, such as 0,
                    // still gives Connected with that code but with a fixed message in place of
                    // the data, so callers must check the code before using the payload.
                    if (body.success == 1) {
                        return@withContext ApiConnection.Connected(body.success, body)
                    } else {
                        return@withContext ApiConnection.Connected(body.success, "No fu posible obtener datos")
                    }
                } else {
                    return@withContext ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                return@withContext ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }
        } catch (e: IOException) {
            return@withContext ApiConnection.Failed(web.errorMessage(e), 0)
        } catch (e: JsonSyntaxException) {
            return@withContext ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            return@withContext ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }
}
