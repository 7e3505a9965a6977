/*
 * Gson request body for the import call; both notify flags go out as integers, zero unless set.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.request

import com.google.gson.annotations.SerializedName

data class FavoriteImportRequest(
    @SerializedName("json_sync") val jsonSync: String,
    @SerializedName("notify_by_follow") val notifyByFollow: Int = 0,
    @SerializedName("notify_all_new_animes") var notifyAllNewAnimes: Int = 0
)
