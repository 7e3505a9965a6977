/*
 * Gson-mapped envelope of a directory search reply, where success flags the outcome and response
 * holds either the payload or a message.
 */
package aplicaciones.paleta.legionanimexs.directory.data.network.response

import com.google.gson.annotations.SerializedName

data class DirectoriesApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any,
    val studios: String?,
    val from: Int?,
    val num: String?,
    val aip: String?,
    @SerializedName("other_msg")
    val otherMsg: String?,
    val mal: String?
)
