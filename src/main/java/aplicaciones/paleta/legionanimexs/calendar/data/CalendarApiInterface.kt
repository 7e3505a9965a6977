package aplicaciones.paleta.legionanimexs.calendar.data

import aplicaciones.paleta.legionanimexs.calendar.data.network.CalendarApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CalendarApiInterface {
    @GET("events")
    suspend fun getCalendarApi(@Query("date") date: String): Response<CalendarApiResponse>
}
