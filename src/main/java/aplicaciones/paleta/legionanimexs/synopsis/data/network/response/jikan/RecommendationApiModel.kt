/*
 * Holds one recommendation: the suggested entry, its page link and vote count.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class RecommendationApiModel(
    val entry: RecommendEntryApiModel,
    val url: String,
    val votes: Int
)
