/*
 * Body of the questions endpoint: a numeric status and the list of questions.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

data class TriviaApiResponse(
    val status: Int,
    val questions: List<QuestionApiModel>
)
