/*
 * Models a recents result as either a success carrying items, an optional warning and an image
 * flag, or an error message.
 */
package aplicaciones.paleta.legionanimexs.recents.data

sealed class RecentsResponse {
    data class Success(
        val recents: List<*>,
        val warning: String?,
        val showImage: Boolean
    ) : RecentsResponse()

    data class Error(val message: String) : RecentsResponse()
}
