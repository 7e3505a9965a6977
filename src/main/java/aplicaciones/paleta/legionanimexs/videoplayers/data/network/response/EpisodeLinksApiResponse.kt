/*
 * Gson-mapped body of the episode link endpoints; response stays untyped because its shape depends
 * on success.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.data.network.response

import com.google.gson.annotations.SerializedName

data class EpisodeLinksApiResponse(

    val success: Int,
    @SerializedName(value = "response")
    val response: Any,
    val langId: Int?
)
