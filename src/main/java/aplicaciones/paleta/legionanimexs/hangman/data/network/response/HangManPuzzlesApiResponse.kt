/*
 * Parsed puzzle response holding a status, question entries, and an anime string.
 */
package aplicaciones.paleta.legionanimexs.hangman.data.network.response

data class HangManPuzzlesApiResponse(
    val status : Int,
    val questions : List<HangManQuestionApiModel>,
    val anime : String,
)
