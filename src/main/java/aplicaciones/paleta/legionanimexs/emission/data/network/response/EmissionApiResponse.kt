package aplicaciones.paleta.legionanimexs.emission.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * response holds the emission list when success is 1, otherwise a message string.
 */
data class EmissionApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any
)
