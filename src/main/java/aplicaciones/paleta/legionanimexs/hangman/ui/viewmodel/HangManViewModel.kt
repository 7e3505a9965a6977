/*
 * Runs the hangman quiz screen. It loads the anime list, then the puzzle questions for one anime,
 * checks typed answers and reports results through snack bar and Compose state. Results from
 * HangManUseCase fill animeList and questionList. questionList works as a queue:
 * advanceToNextQuestion moves its head into currentQuestion, which sendAnswer then checks and
 * submits. Each remote step hides content, shows a notice, sets isLoading around the call, and on
 * success shows content again and may load an interstitial ad.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UImages
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.hangman.data.HangManPuzzleImageResponse
import aplicaciones.paleta.legionanimexs.hangman.data.HangManResponse
import aplicaciones.paleta.legionanimexs.hangman.domain.HangManUseCase
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.hangman.ui.models.HangManQuestionModel
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter
import aplicaciones.paleta.legionanimexs.hangman.ui.models.LettersFactory
import coil.compose.AsyncImagePainter
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HangManViewModel @Inject constructor(
    private val hangManUseCase: HangManUseCase,
    private val images: UImages,
    private val resourceProvider: UResourceProvider
) : ViewModel() {

    //for ads
    var adsManager: UnityAdsManager? = null

    val snackBarViewModel = SnackBarViewModel()
    private val dialogViewModel = AlertViewModel()

    val animeList = mutableStateListOf<HangManAnimeApiModel>()
    val questionList = mutableStateListOf<HangManQuestionModel>()
    /**
     * Holds a default HangManQuestionModel until the first successful question load calls
     * advanceToNextQuestion.
     */
    private val currentQuestion = mutableStateOf(HangManQuestionModel())

    val isLoading = mutableStateOf(false)
    val isContentVisible = mutableStateOf(false)
    /**
     * Both request flags are set to true right after the coroutine starts, not after it ends. A
     * second call is ignored while the first is still running, and also after it failed. Nothing
     * in this class sets them back to false.
     */
    val isAnimeListRequested = mutableStateOf(false)
    val isQuestionsRequested = mutableStateOf(false)
    val isAdsBlocked = mutableStateOf(false)

    init {
        viewModelScope.launch {
            val isAdsBlock = hangManUseCase.repository.isAdFree()
            isAdsBlocked.value = !isAdsBlock
        }
    }

    val isAnswerChecked = mutableStateOf(false)
    val isAnswerCorrect = mutableStateOf(false)
    val typedAnswer = mutableStateOf("")
    /**
     * Each reset flips this value instead of setting it to true. A StateFlow skips values equal to
     * the current one, so flipping makes collectors of cacheResetFlow see every reset, including
     * the second.
     */
    val cacheReset = MutableStateFlow(false)
    val cacheResetFlow: StateFlow<Boolean> = cacheReset.asStateFlow()
    val alertViewModel = AlertViewModel()

    /**
     * When true, sendAnswer accepts any typed letters, and the participation is posted with its
     * third argument set to false.
     */
    val isHintEnabled= mutableStateOf(false)

    fun advanceToNextQuestion() {
        // The question list is used as a queue: read index 0, then remove it. When the list is
        // empty, currentQuestion keeps the last question and only a notice is shown.
        if (questionList.isNotEmpty()) {
            val nextQuestion = questionList[0]

            // Hint and answered state come from the next question
            currentQuestion.value = nextQuestion.copy(
                id = nextQuestion.id,
                number = nextQuestion.number,
                animeId = nextQuestion.animeId,
                title = nextQuestion.title,
                answer = nextQuestion.answer,
                imageUrl = nextQuestion.imageUrl,
                correctOptions = nextQuestion.correctOptions,
                playOptions = nextQuestion.playOptions
            )

            questionList.removeAt(0)
            // A hint shows the answer of its own question only.
            isHintEnabled.value = false
        } else {
            snackBarViewModel.showNotice("Completaste todas las preguntas")
        }
    }

    /**
     * Offers the hint: after a rewarded video the answer of the current question is shown.
     */
    fun offerHint() {
        alertViewModel.show("Pista", "Mira un video para ver la respuesta.")
    }

    fun getCurrentQuestion():HangManQuestionModel{
        return currentQuestion.value
    }

    /**
     * Shares the rendered image. The painter is turned into a bitmap, saved to the cache under
     * "share_image" and passed to the share call. If the bitmap is null, nothing happens; an
     * IOException from saving or sharing ends the attempt with no message.
     */
    fun askFriends(painter: AsyncImagePainter?, context:Context){
        viewModelScope.launch {
            val bitmap = images.getBitmapFromPainter(context,painter)
            if(bitmap != null){
                try {
                    val paintSaved = images.saveImageToCache(context,bitmap,"share_image")
                    images.shareImage(context, paintSaved)
                }catch (e: IOException){

                }
            }
        }
    }

    /**
     * Loads the anime list once. On Success the list is replaced as a whole, not merged, and any
     * non-empty warning is shown. On Error, or on an exception, content stays hidden because
     * setContentVisible(true) runs only on Success.
     */
    fun onHangManAnimeListRequested() {
        if (!isAnimeListRequested.value) {
            setContentVisible(false)
            snackBarViewModel.showNotice("Cargando...")
            viewModelScope.launch {
                try {
                    setLoading(true)
                    val response = hangManUseCase
                        .invoke()
                    when (response) {
                        is HangManResponse.Success -> {
                            animeList.clear()
                            animeList.addAll(response.animes)
                            if (response.warning.isNotEmpty())
                                snackBarViewModel.showMessage(response.warning)
                            setContentVisible(true)
                        }

                        is HangManResponse.Error -> {
                            snackBarViewModel.showMessage(response.message)
                        }
                    }
                } catch (ex: Exception) {
                    snackBarViewModel.showMessage("Error ${ex.message}")
                } finally {
                    // Runs on every path, so the loading indicator is cleared even when the call
                    // throws.
                    setLoading(false)
                }
            }
            isAnimeListRequested.value = true
        }
    }

    fun setContentVisible(isVisible: Boolean) {
        isContentVisible.value = isVisible
    }

    private fun setLoading(load:Boolean) {
        isLoading.value = load
    }

    /**
     * Same one-shot pattern as the anime list. After the new questions replace the old ones, the
     * first question is taken from the queue before content is shown. Because the flag is shared,
     * requesting another anime later in this ViewModel is ignored.
     */
    fun onHangManQuestionsForAnime(animeId:Int) {
        if (!isQuestionsRequested.value) {
            setContentVisible(false)
            snackBarViewModel.showNotice("Cargando...")
            viewModelScope.launch {
                try {
                    setLoading(true)
                    val response = hangManUseCase
                        .getQuestionForAnime(animeId = animeId)
                    when (response) {
                        is HangManPuzzleImageResponse.Success -> {
                            questionList.clear()
                            questionList.addAll(response.questions)
                            if (response.warning.isNotEmpty())
                                snackBarViewModel.showMessage(response.warning)
                            advanceToNextQuestion()
                            setContentVisible(true)
                            // Called after setContentVisible(true) in the same coroutine, so the
                            // visibility check inside it passes here.
                            showAdIfSuccessful()
                        }

                        is HangManPuzzleImageResponse.Error -> {
                            snackBarViewModel.showMessage(response.message)
                        }
                    }
                } catch (ex: Exception) {
                    snackBarViewModel.showMessage("Error ${ex.message}")
                } finally {
                    setLoading(false)
                }
            }
            isQuestionsRequested.value = true
        }
    }

    /**
     * Letters are joined through LettersFactory and compared in upper case with the answer after
     * its spaces are removed. For example, the answer "Kimi no Na wa" becomes "KIMINONAWA", so
     * typed letters "kiminonawa" match. A mismatch counts as an error only when no hint is active.
     */
    fun sendAnswer(lettersToComplete: SnapshotStateList<Letter>) {
        val factory = LettersFactory()
        val currentAnwer = getCurrentQuestion().answer
        val typedLetters = lettersToComplete.joinToString(separator = "") { factory.getCharacter(it) }

        val filteredCurrentAnwer = currentAnwer.replace(" ","",true).uppercase()
        val filteredTypedLetters = typedLetters.uppercase()

        val isError = filteredCurrentAnwer != filteredTypedLetters && (!isHintEnabled.value)

        // The full answer, spaces included, is published on both the right and the wrong path.
        typedAnswer.value = currentAnwer

        if(!isError){
            setContentVisible(false)
            snackBarViewModel.showNotice("Revisando...")
            viewModelScope.launch {
                try {
                    setLoading(true)
                    with(getCurrentQuestion()){
                        // If the question's id or animeId is zero or negative, for example a
                        // question still holding default values, the result is an error and the
                        // repository is not called.
                        val response = if(id > 0 && animeId > 0)
                            hangManUseCase.repository.postPuzzleParticipation(animeId, id, !isHintEnabled.value)
                            else GeneralResponse.Error("Error en la respuesta")
                        when(response){
                            is GeneralResponse.Success -> {
                                // Only a successful post marks the answer as correct and moves on.
                                // An error response leaves the question current with content
                                // hidden.
                                isAnswerChecked.value = true
                                isAnswerCorrect.value = true
                                snackBarViewModel.showNotice("\u00a1Respuesta Correcta!")
                                advanceToNextQuestion()
                                setContentVisible(true)
                                showAdIfSuccessful()
                            }
                            is GeneralResponse.Error -> {
                                snackBarViewModel.showMessage(response.message)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    snackBarViewModel.showMessage("Error ${ex.message}")
                } finally {
                    setLoading(false)
                }
            }
        }else{
            // A wrong answer is reported locally with no network call, and the current question
            // stays unchanged.
            isAnswerChecked.value = true
            isAnswerCorrect.value = false
            snackBarViewModel.showMessage("Respuesta Incorrecta")
        }
    }

    /**
     * The flow is flipped only after clearCache returns. If clearCache throws, no change is
     * emitted.
     */
    fun resetHangManCache(){
        viewModelScope.launch {
            hangManUseCase.repository.clearCache()
            cacheReset.value = !cacheReset.value
        }
    }

    /**
     * Loads an interstitial only while content is visible and the repository says one is due. It
     * is suspending because needToShowInterstitial is awaited inside the caller's coroutine.
     */
    private suspend fun showAdIfSuccessful(){
        if(isContentVisible.value){
            val shouldShowAd = hangManUseCase.repository.needToShowInterstitial()
            if(shouldShowAd){
                adsManager?.loadInterstitial()
            }
        }
    }
}
