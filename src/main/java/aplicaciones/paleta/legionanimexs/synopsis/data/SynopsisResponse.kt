/*
 * Sealed outcome of loading a synopsis: Success carries SynopsisModel details, a warning and a
 * showImage flag, while Error holds only a message.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel

sealed class SynopsisResponse{
    data class Success(
        val animeDetails: SynopsisModel,
        val warning: String,
        val showImage: Boolean
    ):SynopsisResponse()
    data class Error(val message:String):SynopsisResponse()
}
