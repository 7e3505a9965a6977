/*
 * Chooses, on each call, whether trivia questions and hangman data come from local storage or from
 * the API, based on a source string that each repository reports. It turns the "error" source into
 * an Error response asking the user to connect to a network. Answer submission is checked here
 * before it reaches the repository. The registration, ad and cache calls pass straight through.
 */
package aplicaciones.paleta.legionanimexs.trivia.domain

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.hangman.data.HangManRepository
import aplicaciones.paleta.legionanimexs.hangman.data.HangManResponse
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaRepository
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.request.TriviaParticipateRequest
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.QuestionResponse
import aplicaciones.paleta.legionanimexs.trivia.ui.model.QuestionModel

class TriviaUseCase(
    private val triviaRepository: TriviaRepository,
    private val hangManRepository: HangManRepository,
) {
    suspend fun getAllQuestionByAnime(
        animeId: Int,
        animeName: String
    ): TriviaResponse {
        // The source is asked again on every call, so one call can use the API and the next local
        // storage. Here "localWithWarning" and any unknown string read local data exactly as
        // "local" does.
        return when (triviaRepository.whereGetDataQuestionsTrivia(animeId, animeName)) {
            "error" -> {
                TriviaResponse.Error("Favor de conectarse a una red.")
            }

            "local" -> {
                triviaRepository.getTriviaQuestionsForAnimeFromLocal(animeId, animeName)
            }

            "localWithWarning" -> {
                triviaRepository.getTriviaQuestionsForAnimeFromLocal(animeId, animeName)
            }

            "api" -> {
                triviaRepository.getAllQuestionsFromApi(animeId, animeName)
            }

            else -> {
                triviaRepository.getTriviaQuestionsForAnimeFromLocal(animeId, animeName)
            }
        }
    }

    suspend fun getNextQuestionByAnime(
        animeId: Int,
        animeName: String
    ): QuestionResponse {
        // Only "api" and "error" are matched here, so "local", "localWithWarning" and any unknown
        // string all serve a question from the stored list.
        return when (triviaRepository.whereGetDataQuestionsTrivia(animeId, animeName)) {
            "api" -> triviaRepository.getQuestionSessionFromApi(animeId, animeName)

            "error" -> QuestionResponse.Error("Favor de conectarse a una red.")

            else -> {
                // Local data: hand out the first question not yet answered
                val remainQuestions = triviaRepository.stringToTriviaQuestions(
                    triviaRepository.getLastQuestions(animeId, animeName), false)
                // Requires at least one unanswered local question. If every stored question is
                // answered or none exist, an error response is returned.
                if (remainQuestions.isEmpty()) {
                    QuestionResponse.Error("Espere un momento o intente nuevamente.")
                } else QuestionResponse.Success(
                    remainQuestions[0],
                    "Tiempo de espera agotado, intente de nuevo por favor."
                )
            }
        }
    }

    suspend operator fun invoke(): HangManResponse {
        // Calling the use case itself loads the hangman list. The local branches differ only in
        // the boolean passed, which is true solely for "localWithWarning".
        return when (hangManRepository.whereGetDataHangMan()) {
            "error" -> {
                HangManResponse.Error("Favor de conectarse a una red.")
            }

            "local" -> {
                hangManRepository.getHangManListFromLocal(false)
            }

            "localWithWarning" -> {
                hangManRepository.getHangManListFromLocal(true)
            }

            "api" -> {
                hangManRepository.getHangManApi()
            }

            else -> {
                hangManRepository.getHangManListFromLocal(false)
            }
        }
    }

    suspend fun participateInTrivia(
        animeId: Int,
        questionId: Int,
        animeName: String,
        answerId: Int
    ): GeneralResponse {
        // Ids of zero or below return an error before any repository call. For example, questionId
        // 0 with animeId 5 fails at once. answerId is not checked.
        if (questionId <= 0 || animeId <= 0) {
            return GeneralResponse.Error("Espere un momento o intente nuevamente.")
        }

        // animeName is passed as the repository's token argument, and answerId goes into the
        // request's isCorrect field.
        return triviaRepository.sendAnswer(
            animeId = animeId,
            token = animeName,
            request = TriviaParticipateRequest(
                questionId = questionId,
                isCorrect = answerId,
            )
        )
    }

    /**
     * These three calls delegate to the trivia repository with no added logic.
     */
    suspend fun isUserRegistered(): Boolean = triviaRepository.isUserRegistered()

    suspend fun shouldShowAd(): Boolean = triviaRepository.needToShowInterstitial()

    suspend fun clearCache() = triviaRepository.clearCache()
}
