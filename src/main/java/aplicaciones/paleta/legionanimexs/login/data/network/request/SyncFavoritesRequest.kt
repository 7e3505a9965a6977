/*
 * Body for favorites sync: the favorites as a JSON string plus two integer notification settings,
 * both defaulting to 0.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.request

import com.google.gson.annotations.SerializedName

data class SyncFavoritesRequest(
    @SerializedName("json_sync") val jsonSync: String,
    @SerializedName("notify_by_follow") var notifyByFollow: Int = 0,
    @SerializedName("notify_all_new_animes") var notifyAllNewAnimes: Int = 0
)
