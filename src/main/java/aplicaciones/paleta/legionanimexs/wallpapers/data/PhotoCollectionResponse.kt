/*
 * Holds a photo collection outcome: wallpapers, warning and blur level, or an error message.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data

sealed class PhotoCollectionResponse {
    data class Success(val wallpapers: List<*>, val warning: String, val blurLvl: Int) : PhotoCollectionResponse()
    data class Error(val message: String) : PhotoCollectionResponse()
}
