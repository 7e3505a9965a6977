/*
 * Top-level response body whose data array lists picture entries.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class PicturesApiResponse (
    val data: List<PicturesApiModel>
)
