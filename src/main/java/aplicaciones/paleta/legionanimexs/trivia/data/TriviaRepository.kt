/*
 * Fetches trivia questions for an anime from a remote API or from a JSON copy kept in
 * GamesPreferences, and records answers. whereGetDataQuestionsTrivia picks the source, and
 * getTriviaQuestionsForAnimeBackUp sends the call to getAllQuestionsFromApi or
 * getTriviaQuestionsForAnimeFromLocal. The stored list, keyed by animeId and token, is the shared
 * state. API fetches rewrite it and its timestamp, keeping each question's answered flag through
 * transformIntoTriviaQuestionModel. When no auth token exists, saveProgress marks questions
 * answered in it. Numeric result codes from answers become user-facing messages through
 * resultMessage.
 */
package aplicaciones.paleta.legionanimexs.trivia.data

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.core.data.preferences.GamesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.trivia.data.network.request.TriviaParticipateRequest
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.QuestionApiModel
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.QuestionResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaSessionApiResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaApiResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaApiService
import aplicaciones.paleta.legionanimexs.trivia.ui.model.QuestionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TriviaRepository(
    private val apiService: TriviaApiService,
    private val settings: GamesPreferences,
    private val webUtils: UWeb,
    private val timeUtils: UTime
) {
    /**
     * Every branch yields a TriviaResponse despite the Any? return type. Any source string other
     * than "api" or "local", such as "error", becomes an Error.
     */
    suspend fun getTriviaQuestionsForAnimeBackUp(animeId: Int, token: String): Any? {
        return withContext(Dispatchers.IO) {
            val preferredSource = whereGetDataQuestionsTrivia(animeId, token)

            when (preferredSource) {
                "api" -> {
                    getAllQuestionsFromApi(animeId, token)
                }
                "local" -> {
                    getTriviaQuestionsForAnimeFromLocal(animeId, token)
                }
                else -> {
                    TriviaResponse.Error(".-.")
                }
            }
        }
    }

    suspend fun getQuestionSessionFromApi(animeId: Int, token: String): QuestionResponse {
        // Read before switching dispatchers, this flag goes to the API as true or null, so false
        // is never sent, only omitted.
        val shouldForceRefresh = settings.sharedSettingsRepository.getImageShow()
        return withContext(Dispatchers.IO) {
            val authToken = settings.sharedSettingsRepository.getSession().authToken
            // A success code of 1 means data is a TriviaSessionApiResponse. For -1 and 0, data is
            // a message string. Any other code gives a fixed error text.
            when (val apiConnection = apiService.getNextQuestion(authToken, token, animeId, if(shouldForceRefresh) true else null)) {
                is ApiConnection.Connected -> {
                    when(apiConnection.success) {
                        1 -> {
                            val response = apiConnection.data as TriviaSessionApiResponse
                            // The single question is wrapped in a list to reuse the mapping, which
                            // emits one model per input, so index 0 always exists and its answered
                            // flag comes from the stored copy.
                            val question = transformIntoTriviaQuestionModel(listOf(response.question), animeId, token)[0]
                            QuestionResponse.Success(
                                question = question,
                                warning = ""
                            )
                        }
                        -1,0 -> {
                            QuestionResponse.Error(apiConnection.data as String)
                        }
                        else -> {
                            QuestionResponse.Error(".-.")
                        }
                    }
                }
                is ApiConnection.Failed -> {
                    QuestionResponse.Error(apiConnection.error)
                }
            }
        }
    }

    suspend fun sendAnswer(animeId: Int, token: String, request: TriviaParticipateRequest): GeneralResponse {
        return withContext(Dispatchers.IO) {
            val authToken = settings.sharedSettingsRepository.getSession().authToken
            // Without a dashboard session the answer is kept on the device only.
            if (authToken.isBlank()) {
                // The local path derives the message from request.isCorrect, so that value must
                // use resultMessage's coding: 1 correct, 0 incorrect, anything else timed out.
                saveProgress(animeId, token, request.questionId)
                return@withContext resultMessage(request.isCorrect)
            }
            when (val apiConnection = apiService.sendAnswer(authToken, request)) {
                is ApiConnectionString.Connected -> {
                    // A Connected result always becomes Success, even for codes other than 0 or 1,
                    // which map to the time-out message.
                    resultMessage(apiConnection.success)
                }
                is ApiConnectionString.Failed -> {
                    GeneralResponse.Error(apiConnection.error)
                }
            }
        }
    }

    suspend fun isUserRegistered(): Boolean {
        // Uses the same non-blank auth token test that sendAnswer uses to choose between server
        // and local saving.
        return settings.sharedSettingsRepository.getSession().authToken.isNotBlank()
    }

    suspend fun clearCache() {
        settings.clearHangmanAnimeOrTriviaQuestions(false)
    }

    suspend fun getLastQuestions(animeId: Int, token: String): String {
        // Returns the raw stored JSON, which may be blank when nothing was cached.
        return settings.getLastTriviaQuestionsAnime(animeId, token)
    }

    suspend fun getAllQuestionsFromApi(animeId: Int, token: String): TriviaResponse {
        val shouldForceRefresh = settings.sharedSettingsRepository.getImageShow()
        return withContext(Dispatchers.IO) {
            // Unlike getNextQuestion, this call gets only the token, not the session auth token.
            when (val apiConnection = apiService.getAllQuestions(token, animeId, if(shouldForceRefresh) true else null)) {
                is ApiConnection.Connected -> {
                    when(apiConnection.success) {
                        1 -> {
                            val response = apiConnection.data as TriviaApiResponse
                            val list = response.questions
                            val questionsModel = transformIntoTriviaQuestionModel(list, animeId, token)

                            // Only a non-empty list overwrites the cache, so an empty API answer
                            // keeps the earlier cache and its timestamp.
                            if (questionsModel.isNotEmpty()) {
                                settings.setLastTriviaQuestionsAnime(questionsModel, animeId, token)
                                settings.setTimeTriviaQuestionsAnime(animeId, token)
                            }
                            // The cache keeps every question with its flag, but callers get only
                            // unanswered ones. For example, with 10 fetched and 3 ids answered in
                            // the cache, 10 are stored and 7 are returned.
                            TriviaResponse.Success(ArrayList(questionsModel.filter { !it.answered }), "")
                        }
                        -1,0 -> {
                            TriviaResponse.Error(apiConnection.data as String)
                        }
                        else -> {
                            TriviaResponse.Error(".-.")
                        }
                    }
                }
                is ApiConnection.Failed -> {
                    TriviaResponse.Error(apiConnection.error)
                }
            }
        }
    }

    private suspend fun transformIntoTriviaQuestionModel(list: List<QuestionApiModel>, animeId: Int, token: String): List<QuestionModel> {
        val google = Gson()
        val questionList: ArrayList<QuestionModel> = ArrayList()
        var resultsOriginal: List<QuestionModel> = ArrayList()
        val json = settings.getLastTriviaQuestionsAnime(animeId, token)
        if (!json.isBlank()) {
            // Only answered stored entries are loaded, so matching an id here means the stored
            // copy had it as answered.
            resultsOriginal = stringToTriviaQuestions(json, true)
        }

        for (i in list.indices) {
            // The Gson round trip builds a fresh QuestionApiModel with the same serialized fields
            // before mapping.
            val modelApiQuestion = google.fromJson(google.toJson(list[i]), QuestionApiModel::class.java)
            // A question stays answered if it was already answered in the stored copy
            val answered = resultsOriginal.any { it.id == modelApiQuestion.id }

            questionList.add(QuestionModel(
                modelApiQuestion.id, modelApiQuestion.userId,
                modelApiQuestion.animeId, modelApiQuestion.question,
                modelApiQuestion.difficulty, modelApiQuestion.status,
                modelApiQuestion.imgUrl, modelApiQuestion.answers,
                answered
            ))
        }
        return questionList
    }

    /**
     * With the default false this returns unanswered stored questions, and true returns the
     * answered ones.
     */
    suspend fun getTriviaQuestionsForAnimeFromLocal(animeId: Int, token: String, answered: Boolean = false): TriviaResponse {
        return withContext(Dispatchers.IO) {
            val json = settings.getLastTriviaQuestionsAnime(animeId, token)
            TriviaResponse.Success(stringToTriviaQuestions(json, answered), "")
        }
    }

    /**
     * The checks run in order. A session plus a connection gives "api". A cache under one day old
     * gives "local". Any connection gives "api". With no cache it is "error", otherwise the stale
     * cache is used. For example, no session, online, and a 3-hour-old cache gives "local", while
     * a 2-day-old cache gives "api".
     */
    suspend fun whereGetDataQuestionsTrivia(animeId: Int, token: String): String {
        val connected = webUtils.isConnected()

        val preferredMode = settings.sharedSettingsRepository.hasSession()
        if (preferredMode && connected) {
            return "api"
        }

        val json = settings.getLastTriviaQuestionsAnime(animeId, token)
        if (!TextUtils.isEmpty(json)) {
            val time = settings.getTimeTriviaQuestionsAnime(animeId, token)
            if (UTime.isWithinPeriod(1, time, "days")) {
                return "local"
            }
        }

        if (connected) {
            return "api"
        }

        if (TextUtils.isEmpty(json)) {
            return "error"
        }
        return "local"
    }

    suspend fun saveProgress(animeId: Int, token: String, questionIdValue: Int) {
        val json = settings.getLastTriviaQuestionsAnime(animeId, token)
        val listType = object : TypeToken<List<QuestionModel>>() {}.type
        // Parses the whole stored list, then rewrites it with only the matching id flipped to
        // answered. An unknown id leaves the questions unchanged.
        val list: List<QuestionModel> = Gson().fromJson(json, listType)
        val newList: List<QuestionModel> = list.map { question ->
            if (question.id == questionIdValue) question.copy(answered = true)
            else question
        }

        settings.setLastTriviaQuestionsAnime(newList, animeId, token)
        // The timestamp is refreshed even when nothing changed, which restarts the one-day window
        // whereGetDataQuestionsTrivia checks.
        settings.setTimeTriviaQuestionsAnime(animeId, token)
    }

    suspend fun needToShowInterstitial(): Boolean {
        // Only the first element of the pair returned by reviewTimes decides the result; the
        // second is ignored.
        val pair = settings.sharedSettingsRepository.reviewTimes(6, true)
        return pair.first
    }

    private fun resultMessage(resultCode: Int): GeneralResponse.Success {
        // Code 1 is correct and 0 incorrect. Any other value, such as -1, yields the time-out
        // message.
        val message: String = when(resultCode) {
            1 -> {
                "¡Respuesta Correcta!"
            }
            0 -> {
                "Respuesta Incorrecta."
            }
            else -> {
                "Su tiempo se ha agotado."
            }
        }

        return GeneralResponse.Success(message)
    }

    fun stringToTriviaQuestions(json: String, answered: Boolean): ArrayList<QuestionModel> {
        val listType = object : TypeToken<List<QuestionModel>>() {}.type
        val resultList: List<QuestionModel> = Gson().fromJson(json, listType)

        // Splits the parsed list by the answered flag, keeping the stored order in both branches.
        return if (answered) {
            val filtered = arrayListOf<QuestionModel>().apply {
                resultList.forEach { if (it.answered) add(it) }
            }
            filtered
        } else {
            val filtered = arrayListOf<QuestionModel>().apply {
                resultList.forEach { if (!it.answered) add(it) }
            }
            filtered
        }
    }
}
