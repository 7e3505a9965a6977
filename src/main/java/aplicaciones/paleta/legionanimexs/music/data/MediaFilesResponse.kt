/*
 * Outcome of a media files load: untyped items with a warning, or an error message.
 */
package aplicaciones.paleta.legionanimexs.music.data

sealed class MediaFilesResponse {
    data class Success(val mediafiles: List<Any?>, val warning: String) : MediaFilesResponse()
    data class Error(val message: String) : MediaFilesResponse()
}
