/*
 * Sealed outcome of a rating load: Success wraps a RatingMessageModel and a warning that defaults
 * to empty, while Error holds only a message.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.synopsis.ui.model.RatingMessageModel

sealed class RatingResponse{
    data class Success(
        val rating: RatingMessageModel,
        val warning: String = ""
    ):RatingResponse()
    data class Error(val message:String): RatingResponse()
}
