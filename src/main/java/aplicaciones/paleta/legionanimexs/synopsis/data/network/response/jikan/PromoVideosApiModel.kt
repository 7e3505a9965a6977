/*
 * Holds the promo entries found under a promo video response's data object.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class PromoVideosApiModel (
    val promo: List<PromoApiModel>
)
