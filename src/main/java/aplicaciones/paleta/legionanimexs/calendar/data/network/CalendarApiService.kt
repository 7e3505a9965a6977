/*
 * Calls the calendar API on the IO dispatcher and wraps every outcome in an ApiConnection instead
 * of throwing. A successful response with events becomes Connected(1, body), and an empty event
 * list becomes Connected(0) with a message. A null body, an unsuccessful HTTP code or a caught
 * exception becomes Failed with a message and code 0.
 */
package aplicaciones.paleta.legionanimexs.calendar.data.network

import aplicaciones.paleta.legionanimexs.calendar.data.CalendarApiInterface
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class CalendarApiService(
    private val api: CalendarApiInterface,
    private val web: UWeb
) {

    suspend fun getCalendarApi(query: String): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.getCalendarApi(query)

                if (response.isSuccessful) {
                    val body = response.body()

                    if (body != null) {
                        // An empty list is reported as Connected with 0, not Failed, so the
                        // repository turns it into an Error carrying that text.
                        if (body.events.isEmpty())
                            ApiConnection.Connected(0, "Sin datos.")
                        else
                            ApiConnection.Connected(1, body)
                    } else ApiConnection.Failed("Sin Respuesta", 0)

                }
                else {
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                }
            } catch (e: IOException) {
                ApiConnection.Failed(web.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }

}
