/*
 * Top-level response body whose data object carries the promo video list.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class PVApiResponse (
    val data: PromoVideosApiModel
)
