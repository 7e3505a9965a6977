/*
 * Calls the patreons endpoint and wraps every outcome in an ApiConnection, so exceptions reach the
 * caller as Failed instead of being thrown. An HTTP success with a non-empty list gives Connected
 * code 1 with the body. An empty list gives code 0 with a message. A null body or a non-success
 * status gives Failed. Network errors take their text from UWeb, while parse errors and other
 * exceptions get fixed messages.
 */
package aplicaciones.paleta.legionanimexs.gratitude.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeApiInterface
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class GratitudeApiService(
    private val api: GratitudeApiInterface,
    private val web: UWeb
) {
    suspend fun getPatreonsApi(): ApiConnection = withContext(Dispatchers.IO) {
        try {
            val getPatreons = api.getPatreons()
            // The Retrofit-style isSuccessful is true for 2xx statuses; any other status is
            // reported with its code.
            if (getPatreons.isSuccessful) {
                val response = getPatreons.body()
                if (response != null) {
                    if(response.patreons.isNotEmpty())
                        ApiConnection.Connected(1, response)
                    else
                        ApiConnection.Connected(0, "Sin patreons")
                } else
                    ApiConnection.Failed("Sin Respuesta", 0)
            } else ApiConnection.Failed("Error en la respuesta: ${getPatreons.code()}", 0)
        } catch (e: IOException) {
            // IOException covers network failures. The specific catches must come before the
            // general Exception, which would otherwise absorb them.
            ApiConnection.Failed(web.errorMessage(e), 0)
        } catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }
}
