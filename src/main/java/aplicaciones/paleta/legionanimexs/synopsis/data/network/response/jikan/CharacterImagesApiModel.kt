/*
 * Wraps the jpg image URLs attached to a single character entry.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class CharacterImagesApiModel (
    val jpg: JpgImagesApiModel?
)
