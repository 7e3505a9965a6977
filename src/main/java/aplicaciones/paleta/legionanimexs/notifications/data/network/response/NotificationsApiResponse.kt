/*
 * Envelope of a sync reply: a success flag plus an untyped payload, which callers cast according
 * to that flag.
 */
package aplicaciones.paleta.legionanimexs.notifications.data.network.response

import com.google.gson.annotations.SerializedName

data class NotificationsApiResponse(
    val success: Int,
    @SerializedName(value = "response") val  response: Any
)
