/*
 * Request body that Gson serializes with anime_id, episode_id and video_url as snake_case keys,
 * while player keeps its own name.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.data

import com.google.gson.annotations.SerializedName

data class ConditionProviderRequest(
    @SerializedName("anime_id") var animeId: Int,
    @SerializedName("episode_id") val episodeId: Int,
    val player: String,
    @SerializedName("video_url") var videoUrl: String
)
