/*
 * Holds one trivia question, its answer options and whether it has been answered. An id left at
 * its default of -1 would fail participateInTrivia's positive-id check.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.model

import aplicaciones.paleta.legionanimexs.trivia.data.network.response.AnswerApiModel

data class QuestionModel(
    val id: Int = -1,
    val userId: Int = 0,
    val animeId: Int = 0,
    val question: String = "",
    val difficulty: String = "",
    val status: String = "",
    val imgUrl: String? = "",
    val answers: List<AnswerApiModel> = listOf(),
    val answered: Boolean = false
)
