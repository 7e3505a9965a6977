/*
 * Result of loading a single question: the question with a warning text, or an error message.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

import aplicaciones.paleta.legionanimexs.trivia.ui.model.QuestionModel

sealed class QuestionResponse {
    data class Success(val question: QuestionModel, val warning: String) : QuestionResponse()
    data class Error(val message: String) : QuestionResponse()
}
