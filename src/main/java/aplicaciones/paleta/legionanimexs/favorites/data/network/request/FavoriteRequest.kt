/*
 * Gson request body; status and kind have no SerializedName, so they are sent under their property
 * names.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.request

import com.google.gson.annotations.SerializedName

data class FavoriteRequest(
    @SerializedName("anime_id") val animeId: Int,
    val status: Int,
    val kind: Int = 1,
    @SerializedName("is_drop") val isDrop: Boolean = false,
    @SerializedName("notify_by_follow") val notifyByFollow: Int = 0
)
