/*
 * Loads the hangman anime list and per-anime image puzzles from the API service, caches them as
 * JSON in GamesPreferences and reads them back. whereGetDataHangMan and
 * whereGetDataQuestionsHangMan return "api", "local", "localWithWarning" or "error", which tells
 * the caller which loader to call next. Each stored puzzle list has a save time, and that time
 * decides when the cache is stale. saveProgress rewrites the stored list to mark a question
 * answered. transformIntoHangManQuestionModel carries those answered flags into fresh API data and
 * builds the letter tiles.
 */
package aplicaciones.paleta.legionanimexs.hangman.data

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.core.data.preferences.GamesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManApiResponse
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManApiService
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManPuzzlesApiResponse
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManQuestionApiModel
import aplicaciones.paleta.legionanimexs.hangman.ui.models.HangManQuestionModel
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter
import aplicaciones.paleta.legionanimexs.hangman.ui.models.LettersFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own: the cached anime list, the puzzle lists and their timestamps live in
 * settings, written by getHangManApi, loadImagePuzzlesApi and saveProgress.
 */
class HangManRepository constructor(
    private val apiService: HangManApiService,
    private val settings: GamesPreferences,
    private val web: UWeb,
    private val time: UTime
) {

    /**
     * Maps the API success code to a result: 1 caches and returns the animes with an empty
     * warning; 0 and -1 carry an error message in data; any other code gives the fixed ".-."
     * error.
     */
    suspend fun getHangManApi(): HangManResponse {
        return withContext(Dispatchers.IO) {
            when (val result = apiService.getHangManListApi()) {
                is ApiConnection.Connected -> {

                    when (result.success) {
                        0 -> {
                            return@withContext HangManResponse.Error(result.data as String)
                        }
                        1 -> {
                            val response = result.data as HangManApiResponse

                            // Stored before returning, so later calls to whereGetDataHangMan see a
                            // non-empty list and answer "local".
                            settings.setLastTriviaAnimeList(response.animes)
                            return@withContext HangManResponse.Success(response.animes, "")
                        }
                        -1 -> {
                            return@withContext HangManResponse.Error(result.data as String)
                        }
                        else -> {
                            return@withContext HangManResponse.Error(".-.")
                        }
                    }
                }
                is ApiConnection.Failed -> {
                    return@withContext HangManResponse.Error(result.error)
                }
            }
        }
    }

    /**
     * Parses the cached anime list and always returns Success; only the warning text differs.
     */
    suspend fun getHangManListFromLocal(offline: Boolean): HangManResponse {
        return withContext(Dispatchers.IO) {
            val local = settings.getLastTriviaAnimeList()

            val data: List<HangManAnimeApiModel> =
                Gson().fromJson(local, object : TypeToken<List<HangManAnimeApiModel>>() {}.type)

            // Example: offline=false with a cached list gives an empty warning, while
            // offline=true, or an empty cache, returns the same parsed data with the
            // connect-to-a-network warning.
            if (!offline && local.isNotEmpty()) {
                return@withContext HangManResponse.Success(data, "")
            }

            return@withContext HangManResponse.Success(
                animes = data,
                warning = "Favor de conectarse a una red."
            )
        }
    }

    /**
     * Runs the network load on Dispatchers.IO; caching and filtering happen in
     * loadImagePuzzlesApi.
     */
    suspend fun getImagePuzzlesForAnimeApi(animeId: Int): HangManPuzzleImageResponse {
        return withContext(Dispatchers.IO) {
            return@withContext loadImagePuzzlesApi(animeId)
        }
    }

    /**
     * Reads the stored puzzles on Dispatchers.IO; offline only decides whether the warning text is
     * attached.
     */
    suspend fun getImagePuzzlesForAnimeFromLocal(animeId: Int, offline: Boolean): HangManPuzzleImageResponse {
        return withContext(Dispatchers.IO) {

            return@withContext loadImagePuzzlesLocal(animeId, offline)
        }
    }

    /**
     * Delegates the decision to the shared settings repository and keeps only the first element of
     * the returned pair.
     */
    suspend fun needToShowInterstitial(): Boolean {
        return settings.sharedSettingsRepository.reviewTimes(6, true).first
    }

    suspend fun isAdFree(): Boolean {
        return settings.sharedSettingsRepository.hasTier()
    }

    suspend fun clearCache() {
        settings.clearHangmanAnimeOrTriviaQuestions(true)
    }

    /**
     * isCorrect is passed on as the reward flag of sendPuzzleParticipation.
     */
    suspend fun postPuzzleParticipation(animeId: Int, questionId: Int, isCorrect: Boolean): GeneralResponse {
        return withContext(Dispatchers.IO) {
            return@withContext sendPuzzleParticipation(animeId, questionId, isCorrect)
        }
    }

    /**
     * Any success code other than 1 is treated as an error whose message is in data.
     */
    private suspend fun loadImagePuzzlesApi(animeId: Int): HangManPuzzleImageResponse {
        return when (val result = apiService.getImagePuzzlesForAnimeApi(animeId)) {
            is ApiConnection.Connected -> {
                if (result.success == 1) {
                    val response = result.data as HangManPuzzlesApiResponse
                    val questions = transformIntoHangManQuestionModel(response.questions, animeId)
                    // The full list is stored, answered questions included, so answered state
                    // survives the next reload; only unanswered questions go back to the caller.
                    settings.setLastHangManQuestionsAnime(questions, animeId)
                    // This timestamp starts the one-day window checked in
                    // whereGetDataQuestionsHangMan.
                    settings.setTimeHangManQuestionsAnime(animeId)
                    HangManPuzzleImageResponse.Success(questions.filter { !it.answered }, "")
                } else HangManPuzzleImageResponse.Error(result.data as String)
            }
            is ApiConnection.Failed -> HangManPuzzleImageResponse.Error(result.error)
        }
    }

    private suspend fun loadImagePuzzlesLocal(animeId: Int, offline: Boolean): HangManPuzzleImageResponse {
        // filter=false keeps only unanswered questions, matching what the API path returns.
        val questions = stringToHangManQuestions(settings.getLastHangManQuestionsAnime(animeId), false)
        return HangManPuzzleImageResponse.Success(questions, if (offline) "Favor de conectarse a una red." else "")
    }

    /**
     * Reports a solved puzzle; withReward is false when the answer was shown by the hint. Without
     * a dashboard session the progress is only kept on the device.
     */
    private suspend fun sendPuzzleParticipation(animeId: Int, questionId: Int, withReward: Boolean): GeneralResponse {
        val token = settings.sharedSettingsRepository.getSession().authToken
        // With a blank token there is no network call: progress is saved locally and a fixed
        // success message is returned.
        if (token.isBlank()) {
            saveProgress(animeId, questionId)
            return GeneralResponse.Success("¡Respuesta Correcta!")
        }
        return when (val result = apiService.postPuzzleParticipation(questionId, token, withReward)) {
            is ApiConnectionString.Connected -> {
                // Progress is saved only when the server answers 1; on any other code nothing is
                // stored and the server message is returned as an error.
                if (result.success == 1) {
                    saveProgress(animeId, questionId)
                    GeneralResponse.Success(result.message)
                } else GeneralResponse.Error(result.message)
            }
            is ApiConnectionString.Failed -> GeneralResponse.Error(result.error)
        }
    }

    /**
     * Marks one stored question as answered and writes the whole list back; an id that matches
     * nothing leaves the list unchanged but still refreshes the timestamp.
     */
    suspend fun saveProgress(animeId: Int, questionId: Int) {

        //Get preferences
        val savedData = settings.getLastHangManQuestionsAnime(animeId)

        val data: List<HangManQuestionModel> =
            Gson().fromJson(savedData, object : TypeToken<List<HangManQuestionModel>>() {}.type)

        val updatedList = data.map {
            if (it.id == questionId) {
                it.copy(answered = true)
            } else {
                it
            }
        } as ArrayList<HangManQuestionModel>

        //Save
        settings.setLastHangManQuestionsAnime(updatedList, animeId)

        // Refreshing the time restarts the one-day window, so a freshly saved answer keeps the
        // cache counted as fresh.
        settings.setTimeHangManQuestionsAnime(animeId)
    }

    /**
     * A non-empty cached anime list gives "local" whatever the connection; an empty one gives
     * "api" when connected and "error" when offline.
     */
    suspend fun whereGetDataHangMan(): String {
        val isConnected = web.isConnected()
        val local = settings.getLastTriviaAnimeList()

        if (TextUtils.isEmpty(local)) {
            if (isConnected) {
                return "api"
            } else if (!TextUtils.isEmpty(local)) {
                return "localWithWarning"
            } else {
                return "error"
            }
        } else {
            return "local"
        }
    }

    /**
     * Example: nothing stored gives "api" online and "error" offline; a list saved within one day
     * gives "local"; an older list gives "api" online and "localWithWarning" offline.
     */
    suspend fun whereGetDataQuestionsHangMan(animeId: Int): String {

        val isConnected = web.isConnected()
        val questionsSaved = settings.getLastHangManQuestionsAnime(animeId)

        if (TextUtils.isEmpty(questionsSaved)) {
            if (isConnected) {
                return "api"
            } else {
                return when {
                    !TextUtils.isEmpty(questionsSaved) ->
                        "localWithWarning"
                    else -> "error"
                }
            }
        } else {
            // Compares the stored save time with a one-day period; a fresh cache is used even when
            // connected.
            val isWithin = UTime.isWithinPeriod(
                1,
                settings.getTimeHangManQuestionsAnime(animeId),
                "days"
            )
            if (isWithin) {
                return "local"
            } else {
                return if (isConnected) {
                    "api"
                } else {
                    when {
                        !TextUtils.isEmpty(questionsSaved) ->
                            "localWithWarning"
                        else -> "error"
                    }
                }
            }
        }

    }

    /**
     * Returns a new list in the input order: filter=true keeps the answered questions and false
     * keeps the unanswered ones.
     */
    private fun stringToHangManQuestions(
        questions: String,
        filter: Boolean,
    ): ArrayList<HangManQuestionModel> {
        val list = Gson().fromJson<List<HangManQuestionModel>>(
            questions,
            object : TypeToken<List<HangManQuestionModel>>() {}.type
        )

        val listToReturn = arrayListOf<HangManQuestionModel>()

        //Filtro
        when (filter) {
            true -> {
                //Todas las preguntas contestadas
                list.forEach {
                    if (it.answered) {
                        listToReturn.add(it)
                    }
                }
            }
            else -> {
                //Todas las preguntas no contestadas
                list.forEach {
                    if (!it.answered) {
                        listToReturn.add(it)
                    }
                }
            }
        }

        return listToReturn
    }

    /**
     * Reads the cache before loadImagePuzzlesApi overwrites it, so questions already answered
     * locally keep answered=true in the new list.
     */
    suspend fun transformIntoHangManQuestionModel(
        questions: List<HangManQuestionApiModel>,
        animeId: Int
    ): List<HangManQuestionModel> {

        val gson = Gson()

        //Transform api to local HangManQuestionModel, put answered state
        val localData = arrayListOf<HangManQuestionModel>()

        var listFromPreferences: List<HangManQuestionModel> = listOf()

        val response = settings.getLastHangManQuestionsAnime(animeId)

        if (response.isNotBlank()) {
            // Only answered questions are kept, so the any() check below marks a question answered
            // exactly when its id was answered in the stored list.
            listFromPreferences = stringToHangManQuestions(response, true)
        }

        val lettersFactory = LettersFactory()

        questions.forEach {
            // Serializes and re-parses each item into a new HangManQuestionApiModel before its
            // fields are read.
            val question =
                gson.fromJson(
                    gson.toJson(it),
                    HangManQuestionApiModel::class.java
                )

            //Look for the answered items and building the letters options
            val hangManQuestionModel = HangManQuestionModel(
                id = question.id,
                animeId = question.animeId,
                title = question.title,
                answer = question.answer,
                imageUrl = question.imageUrl,
                status = question.status,
                answered = listFromPreferences.any { q -> q.id == question.id },
                correctOptions = question.answer.uppercase()
                    .mapIndexed { index, letter ->
                        Letter(
                            id = index,
                            position = index,
                            correct = letter.toString()
                        )
                    },
                playOptions = buildList<Letter> {
                    // Adds one random tile per answer character (spaces included), then one tile
                    // per non-space answer letter. Example: "ONE PIECE" has length 9, so it gets 9
                    // random tiles plus 8 letters, 17 in total.
                    repeat(times = question.answer.length) { index ->
                        add(
                            element = Letter(
                                id = index,
                                position = index,
                                letter = lettersFactory.letters.random()
                            )
                        )
                    }
                    // Answer letters continue the numbering after the random ones
                    var id = question.answer.length
                    question.answer.uppercase()
                        .forEach { letter ->
                            if (letter != ' ') {
                                // The ids given here do not last, because mapIndexed after the
                                // shuffle renumbers id and position as 0 to n-1 in the shuffled
                                // order.
                                add(
                                    element = Letter(
                                        id = id,
                                        position = id + 1,
                                        letter = letter.toString()
                                    )
                                )
                                id++
                            }
                        }
                }
                .shuffled()
                .mapIndexed { index, letter ->
                    letter.copy(id = index, position = index)
                }
            )

            //Add
            localData.add(hangManQuestionModel)
        }

        // Returns every question, answered ones included; callers that want only open puzzles
        // filter on answered.
        return localData
    }

}
