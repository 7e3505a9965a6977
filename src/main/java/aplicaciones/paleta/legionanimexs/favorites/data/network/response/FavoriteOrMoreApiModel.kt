/*
 * Holds one anime entry as Gson decodes it, and FavoritesApiModel reuses it for five of its six
 * lists.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Only mal may be null; unannotated fields read JSON keys that match their Kotlin names exactly.
 */
data class FavoriteOrMoreApiModel (
    val id: Int,
    val name: String,
    @SerializedName("tipo")
    val kindAnime: String,
    val extCover: String,
    val mal: String?,
    @SerializedName("img_extra")
    val imgExtra: String,
    @SerializedName("pos_extra")
    val posExtra: Int,
    val imgUrl: String
)
