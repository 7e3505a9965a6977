/*
 * Holds a message string together with a list of episodes parsed from a response.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

data class MarkAsSeenApiModel(
    val msg: String,
    val episodes: List<EpisodesApiModel>
)
