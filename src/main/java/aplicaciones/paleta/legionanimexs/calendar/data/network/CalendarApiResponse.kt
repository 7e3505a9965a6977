/*
 * The parsed calendar response body; the shown code reads events but never status.
 */
package aplicaciones.paleta.legionanimexs.calendar.data.network

data class CalendarApiResponse(
    val status: Int,
    val events: List<EventApiModel>
)
