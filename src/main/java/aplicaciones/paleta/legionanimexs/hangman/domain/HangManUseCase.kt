/*
 * Chooses where hangman data comes from by asking the repository for a source key, then calls the
 * matching repository method or builds an error response.
 */
package aplicaciones.paleta.legionanimexs.hangman.domain

import aplicaciones.paleta.legionanimexs.hangman.data.HangManPuzzleImageResponse
import aplicaciones.paleta.legionanimexs.hangman.data.HangManRepository
import aplicaciones.paleta.legionanimexs.hangman.data.HangManResponse

class HangManUseCase(val repository: HangManRepository) {

    /**
     * Any unrecognised key falls back to local data with no warning; the boolean passed to the
     * local loader is true only in the localWithWarning case.
     */
    suspend operator fun invoke() = when (repository.whereGetDataHangMan()) {
        "api" -> repository.getHangManApi()
        "local" -> repository.getHangManListFromLocal(false)
        "localWithWarning" -> repository.getHangManListFromLocal(true)
        "error" -> HangManResponse.Error("Favor de conectarse a una red.")
        else -> repository.getHangManListFromLocal(false)
    }

    /**
     * Applies the same key dispatch to one anime's image puzzles; the error case returns a fixed
     * Spanish message asking the user to connect to a network.
     */
    suspend fun getQuestionForAnime(animeId: Int) = when (repository.whereGetDataQuestionsHangMan(animeId)) {
        "api" -> repository.getImagePuzzlesForAnimeApi(animeId)
        "local" -> repository.getImagePuzzlesForAnimeFromLocal( animeId,false)
        "localWithWarning" -> repository.getImagePuzzlesForAnimeFromLocal( animeId, true)
        "error" -> HangManPuzzleImageResponse.Error("Favor de conectarse a una red.")
        else -> repository.getImagePuzzlesForAnimeFromLocal(animeId,false)
    }
}
