package aplicaciones.paleta.legionanimexs.calendar.domain

import aplicaciones.paleta.legionanimexs.calendar.data.CalendarRepository
import aplicaciones.paleta.legionanimexs.calendar.data.CalendarResponse

class CalendarUseCase(
    private val repository: CalendarRepository
) {
    /**
     * Events of the given date; query is "yyyy-MM" for a month or "yyyy-MM-dd" for one day.
     */
    suspend operator fun invoke(query: String): CalendarResponse = repository.getCalendarApi(query)
}
