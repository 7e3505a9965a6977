/*
 * Holds an anime list outcome: the list with a warning, or an error message.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data

sealed class WallpapersResponse {
    data class Success(val animes: List<*>, val warning: String) : WallpapersResponse()
    data class Error(val message: String) : WallpapersResponse()
}
