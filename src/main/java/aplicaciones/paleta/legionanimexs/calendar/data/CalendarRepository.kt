/*
 * Converts the network layer's ApiConnection result into a CalendarResponse on the IO dispatcher.
 * A Connected result with success 1 is unpacked into its event list. Success 0 or -1 becomes an
 * Error whose message is the data, and a Failed result passes its error text through. Callers only
 * handle the two CalendarResponse cases.
 */
package aplicaciones.paleta.legionanimexs.calendar.data

import aplicaciones.paleta.legionanimexs.calendar.data.network.CalendarApiResponse
import aplicaciones.paleta.legionanimexs.calendar.data.network.CalendarApiService
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalendarRepository(
    private val apiService: CalendarApiService,
    settings: SharedSettingsRepository
) {

    suspend fun getCalendarApi(query: String): CalendarResponse {
        return withContext(Dispatchers.IO) {
            when (val result = apiService.getCalendarApi(query)) {
                is ApiConnection.Connected -> {
                    // 1 carries the API response; 0 and -1 carry a message
                    when (result.success) {
                        1 -> {
                            // The cast holds because CalendarApiService pairs success 1 only with
                            // a CalendarApiResponse body whose events list is non-empty.
                            val calendar = (result.data as CalendarApiResponse).events
                            CalendarResponse.Success(calendar)
                        }

                        0, -1 -> {
                            // CalendarApiService sends 0 with the text "Sin datos." when the event
                            // list is empty.
                            CalendarResponse.Error(result.data as String)
                        }

                        else -> CalendarResponse.Error(".-.")
                    }
                }

                is ApiConnection.Failed -> {
                    CalendarResponse.Error(result.error)
                }
            }
        }
    }
}
