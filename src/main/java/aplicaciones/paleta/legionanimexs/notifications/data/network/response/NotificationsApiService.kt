/*
 * Calls the sync endpoint on the IO dispatcher and turns every outcome into an ApiConnection. A
 * body with success 1 yields Connected carrying the whole reply, and any other success value
 * yields Connected with the payload as a message. A missing body, an HTTP error status or a thrown
 * exception becomes Failed with a Spanish message.
 */
package aplicaciones.paleta.legionanimexs.notifications.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.notifications.data.network.NotificationsApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationsApiService(
    private val api: NotificationsApiInterface,
    private val web: UWeb
){

    suspend fun getNotificationsApi(): ApiConnection =  withContext(Dispatchers.IO){
        try {
            val response =  api.syncNotifications()
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) {
                    // Only exactly 1 counts as success; 0 or any other value takes the message
                    // branch.
                    if (data.success == 1) {
                        ApiConnection.Connected(data.success, data)
                    } else {
                        // A non-success reply carries an error message as its payload
                        return@withContext ApiConnection.Connected(data.success, data.response as String)
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }
        } catch (e: IOException) {
            // Only network IO errors get code 1 and a message built by UWeb; every other failure
            // uses code 0.
            ApiConnection.Failed(web.errorMessage(e), 1)
        } catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            // This also catches a ClassCastException if a non-success payload is not a String.
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }
}
