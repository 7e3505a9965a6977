/*
 * Describes one last-seen episode as Gson reads it, pairing the anime with the watched episode and
 * mapping snake_case keys through @SerializedName.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Unlike FavoriteOrMoreApiModel, mal here is non-nullable and the anime id is named animeId.
 */
data class LastSeenApiModel(
    val animeId: Int,
    val extCover: String,
    @SerializedName("anime_name")
    val animeName: String,
    @SerializedName("episode_id")
    val episodeId: Int,
    @SerializedName("episode_name")
    val episodeName: String,
    @SerializedName("img_extra")
    val imgExtra: String,
    @SerializedName("pos_extra")
    val posExtra: Int,
    val mal: String
)
