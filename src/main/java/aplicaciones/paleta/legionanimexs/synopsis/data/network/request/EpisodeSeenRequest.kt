/*
 * Gson request body that sends episodeId as episode_id, with status defaulting to 0.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.request

import com.google.gson.annotations.SerializedName

data class EpisodeSeenRequest(
    @SerializedName("episode_id") val episodeId: Int,
    val status: Int = 0
)
