/*
 * Outcome of a lyrics load: untyped items with a warning, or an error message.
 */
package aplicaciones.paleta.legionanimexs.music.data

sealed class LyricsResponse {
    data class Success(val animes: List<Any?>, val warning: String) : LyricsResponse()
    data class Error(val message: String) : LyricsResponse()
}
