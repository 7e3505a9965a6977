/*
 * Gson request body that sends the new-anime notification flag as an integer.
 */
package aplicaciones.paleta.legionanimexs.settings.data

import com.google.gson.annotations.SerializedName

data class ConfigRequest(
    @SerializedName("notify_all_new_animes")
    var notifyAllNewAnimes: Int = 0,
)
