/*
 * Gson maps each recent-entry JSON object onto RecentsApiModel, with SerializedName mapping the
 * snake_case keys to the camelCase properties.
 */
package aplicaciones.paleta.legionanimexs.recents.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * mal, imgExtra and posExtra are the only nullable properties, so readers must handle null as well
 * as their empty-string or zero defaults.
 */
data class RecentsApiModel(
    val id: Int,
    @SerializedName("anime_id")
    val animeId: Int,
    val name: String,
    val seens: Int,
    val ext: String,
    val extCover: String,
    @SerializedName("img_url")
    val imgUrl: String,
    val episode: String,
    val date: String,
    val favorite: Boolean,
    val seen: Boolean,
    @SerializedName("kind_content")
    val kindContent: Int,
    @SerializedName("mal_id")
    val malId: Int,


    val mal: String? = "",

    @SerializedName("img_extra")
    val imgExtra: String? = "",

    @SerializedName("pos_extra")
    val posExtra: Int? = 0

)
