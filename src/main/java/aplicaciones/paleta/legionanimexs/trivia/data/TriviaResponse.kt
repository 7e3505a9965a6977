/*
 * Result of loading trivia questions: either the question list with a warning text, or an error
 * message.
 */
package aplicaciones.paleta.legionanimexs.trivia.data

import aplicaciones.paleta.legionanimexs.trivia.ui.model.QuestionModel

sealed class TriviaResponse {
    data class Success(
        val questions: ArrayList<QuestionModel>,
        val warning: String
    ) : TriviaResponse()

    data class Error(val message: String) : TriviaResponse()
}
