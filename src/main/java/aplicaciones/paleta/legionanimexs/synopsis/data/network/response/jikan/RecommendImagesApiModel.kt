/*
 * Holds a recommended entry's images, reading only the jpg image group.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class RecommendImagesApiModel(
    val jpg: JpgImagesApiModel
)
