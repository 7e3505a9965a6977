/*
 * Sync record of an id, its flags and kind; Gson maps watchAfter to the JSON key watch_after.
 */
package aplicaciones.paleta.legionanimexs.login.ui.model

import com.google.gson.annotations.SerializedName

data class SyncData(
    var id: Int,
    var favorite: Boolean,
    var follow: Boolean,
    @SerializedName(value = "watch_after")
    var watchAfter: Boolean,
    var finished: Boolean,
    var seen: Boolean,
    var kind: Int,
)
