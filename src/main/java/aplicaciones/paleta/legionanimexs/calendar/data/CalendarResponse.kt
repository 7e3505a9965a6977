/*
 * The repository's result: Success carries events and a warning that defaults to empty, and Error
 * carries a message.
 */
package aplicaciones.paleta.legionanimexs.calendar.data

import aplicaciones.paleta.legionanimexs.calendar.data.network.EventApiModel

sealed class CalendarResponse {
    data class Success(val events: List<EventApiModel>, val warning: String = ""): CalendarResponse()
    data class Error(val message: String): CalendarResponse()
}
