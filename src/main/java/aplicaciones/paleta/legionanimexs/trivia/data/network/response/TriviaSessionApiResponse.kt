/*
 * Parsed body for the next-question call: a status and one question.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

data class TriviaSessionApiResponse(val status: Int, val question: QuestionApiModel)
