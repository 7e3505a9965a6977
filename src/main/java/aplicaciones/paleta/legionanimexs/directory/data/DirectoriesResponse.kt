/*
 * A directory load result is either a Success, carrying recents, an optional warning and an image
 * flag, or an Error carrying a message.
 */
package aplicaciones.paleta.legionanimexs.directory.data

sealed class DirectoriesResponse {
    /**
     * equals stays generated, and the custom hashCode uses the same three fields, so equal
     * instances still hash alike.
     */
    data class Success(val warning: String?, val recents: List<Any>, val showImage: Boolean) :
        DirectoriesResponse() {
        // recents comes first in the hash and the text form
        override fun hashCode(): Int =
            (recents.hashCode() * 31 + (warning?.hashCode() ?: 0)) * 31 + showImage.hashCode()

        override fun toString(): String =
            "Success(recents=$recents, warning=$warning, showImage=$showImage)"
    }

    data class Error(val message: String) : DirectoriesResponse()
}
