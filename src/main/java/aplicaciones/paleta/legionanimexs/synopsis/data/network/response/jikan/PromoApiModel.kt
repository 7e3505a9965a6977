/*
 * Pairs a promo entry's title with its trailer object.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class PromoApiModel (
    val title: String,
    val trailer: TrailerApiModel
)
