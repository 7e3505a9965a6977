/*
 * Results of loading hangman questions: Success holds the question models with a warning string,
 * and Error holds only a message.
 */
package aplicaciones.paleta.legionanimexs.hangman.data

sealed class HangManPuzzleImageResponse {
    data class Success(val questions: List<aplicaciones.paleta.legionanimexs.hangman.ui.models.HangManQuestionModel>, val warning: String) :
        HangManPuzzleImageResponse()

    data class Error(val message: String) : HangManPuzzleImageResponse()
}
