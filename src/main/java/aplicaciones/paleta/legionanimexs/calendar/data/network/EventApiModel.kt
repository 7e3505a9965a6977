/*
 * One API event. The JSON key starts_at maps to startsAt, which is kept as a String.
 */
package aplicaciones.paleta.legionanimexs.calendar.data.network

import com.google.gson.annotations.SerializedName

data class EventApiModel(
    val id: Int,
    @SerializedName("starts_at")val startsAt: String,
    val title: String,
    val number: Int
)
