/*
 * Holds the jpg image URLs for one picture entry.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class PicturesApiModel (
    val jpg: JpgImagesApiModel?
)
