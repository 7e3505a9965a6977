/*
 * Holds one list entry parsed by Gson; the JSON key alternative_name fills the nullable
 * alternativeName.
 */
package aplicaciones.paleta.legionanimexs.music.data.network.response

import com.google.gson.annotations.SerializedName

data class OpedListApiModel(
    val id: Int,
    val name: String,
    @SerializedName("alternative_name")
    val alternativeName: String?
)
