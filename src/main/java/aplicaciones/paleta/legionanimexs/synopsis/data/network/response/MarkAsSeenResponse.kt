/*
 * Envelope with a success code and a response body typed Any, leaving its structure unfixed.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

import com.google.gson.annotations.SerializedName

data class MarkAsSeenResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any
)
