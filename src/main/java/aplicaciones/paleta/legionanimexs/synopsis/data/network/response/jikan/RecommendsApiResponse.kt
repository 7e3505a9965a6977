/*
 * Top-level shape of a recommendations reply, whose items arrive under the data key.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class RecommendsApiResponse(
    val data: List<RecommendationApiModel>
)
