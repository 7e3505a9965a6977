package aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.hangman.data.HangManResponse
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.QuestionResponse
import aplicaciones.paleta.legionanimexs.trivia.domain.TriviaUseCase
import aplicaciones.paleta.legionanimexs.trivia.ui.model.QuestionModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel principal de la pantalla de trivias.
 *
 * ## Descripción
 * Gestiona la carga de la lista de animes disponibles, la solicitud de preguntas
 * (una a una o por anime), el envío de respuestas al backend y el avance entre
 * preguntas. Conecta la UI con [TriviaUseCase].
 *
 * ## Patrón de carga de preguntas
 * Sin usuario registrado se trabaja con una **cola de preguntas** ([questionQueue]):
 * se guardan todas las preguntas recibidas del anime seleccionado y se avanza
 * con [advanceToNextQuestion] hasta agotarlas. Con usuario registrado se pide
 * la siguiente pregunta al backend tras cada respuesta.
 *
 * ## Estados relevantes
 *
 * | Estado                  | Tipo                    | Descripción                           |
 * |-------------------------|-------------------------|---------------------------------------|
 * | `currentQuestion`       | [mutableStateOf]        | Pregunta en curso                     |
 * | `isAnswerSubmitted`     | [mutableStateOf]        | Indica si ya se respondió             |
 * | `resultMessage`         | [mutableStateOf]        | Mensaje del backend tras responder    |
 * | `lastAnswerCode`        | [mutableIntStateOf]     | Código del último intento enviado     |
 * | `correctAnswerText`     | [mutableStateOf]        | Texto mostrado como respuesta correcta|
 * | `isRequestingQuestions` | [mutableStateOf]        | Evita solicitudes duplicadas          |
 * | `cacheToggleState`      | [StateFlow]             | Trigger para refrescar la lista       |
 * | `selectedAnswerIndex`   | [mutableIntStateOf]     | Índice de la opción seleccionada      |
 * | `countdownSeconds`      | [MutableStateFlow]      | Contador regresivo por pregunta       |
 * | `isProcessing`          | [mutableStateOf]        | Bloquea UI durante operaciones        |
 *
 * @property triviaUseCase Caso de uso que orquesta las operaciones de trivia.
 */
@HiltViewModel
class TriviaViewModel @Inject constructor(private val triviaUseCase: TriviaUseCase) : ViewModel() {

    /**
     * Dependencia de UnityAds para mostrar anuncios.
     * Se asigna desde la UI mediante [setUnityAdsManager].
     */
    private var adsManager: UnityAdsManager? = null

    /** Proveedor de estado para notificaciones temporales en la UI. */
    val snackBar = SnackBarViewModel()
    /** Proveedor de estado para diálogos modales. */
    private val alert = AlertViewModel()

    /** Lista reactiva de animes disponibles para seleccionar trivia. */
    private val animeList = mutableStateListOf<HangManAnimeApiModel>()
    /** Indica que una operación asíncrona está en curso. Usado para mostrar indicadores de carga. */
    val isLoading = mutableStateOf(false)
    /** Bloquea interacciones en la UI (botones) mientras se procesa una operación. */
    private val isProcessing = mutableStateOf(false)
    /** Indica que la lista de animes ya fue solicitada, evitando solicitudes duplicadas. */
    private val isAnimeListLoading = mutableStateOf(false)
    /** Indica que la trivia está bloqueada porque el usuario no está registrado. */
    val isTriviaLocked = mutableStateOf(false)

    /** Dificultad seleccionada; por defecto `"easy"`. */
    val difficulty = mutableStateOf("easy")

    // Resolver si la trivia está bloqueada tan pronto como se crea el ViewModel.
    init {
        viewModelScope.launch {
            isTriviaLocked.value = !triviaUseCase.isUserRegistered()
        }
    }

    /**
     * Flag interno de refresco de caché para la lista de animes.
     * Al llamar [resetTriviaCache], este valor se invierte para que la UI pueda reaccionar.
     */
    private val _cacheToggle = MutableStateFlow(false)
    /** Flujo de solo-lectura que expone [_cacheToggle] a la capa de UI. */
    val cacheToggleState: StateFlow<Boolean> = _cacheToggle.asStateFlow()

    /**
     * Indica que ya se solicitaron preguntas al backend.
     * Evita disparar múltiples solicitudes si el usuario pulsa varias veces.
     */
    private val isRequestingQuestions = mutableStateOf(false)

    /**
     * Contador regresivo de cada pregunta.
     * Inicia en `30` y decrece cada segundo vía [startCountdown].
     * Al llegar a `0` sin respuesta enviada y con una pregunta válida, se llama a [checkAnswer].
     * Se reinicia en [resetCountdown].
     */
    private val _countdownSeconds = MutableStateFlow(30)
    /** Exposición pública de solo-lectura del contador para la UI. */
    val countdownSecondsState: StateFlow<Int> = _countdownSeconds

    /** Job de coroutine que ejecuta la cuenta regresiva. Se cancela al crear uno nuevo en [startCountdown]. */
    private var countdownJob: Job? = null

    /** Bandera que indica si el contador está activo. Previene iniciar múltiples contadores simultáneos. */
    private val isCountdownRunning = mutableStateOf(false)

    /**
     * Opción seleccionada por el usuario en la pantalla de trivia.
     * Se limpia con [resetAnswer].
     */
    val selectedOption = MutableStateFlow<String?>(null)
    /** Exposición pública de la opción seleccionada para usar en `collectAsState` en la UI. */
    val _selectedOptionState: StateFlow<String?> = selectedOption
    /**
     * Índice de la respuesta elegida, usado por [checkAnswer] para calcular el resultado.
     * Es `-1` cuando no hay selección.
     */
    private val selectedAnswerIndex = mutableIntStateOf(-1)

    /**
     * Cola de preguntas recibidas del backend para el anime seleccionado.
     *
     * Se llena al solicitar todas las preguntas de un anime en [requestQuestionForAnime]
     * y se vacía a medida que se avanza con [advanceToNextQuestion]. Cuando se vacía,
     * se muestra el mensaje `"Completaste todas las preguntas"`.
     */
    private val questionQueue = mutableStateListOf<QuestionModel>()

    /** Pregunta actual mostrada en la pantalla de trivia. */
    val currentQuestion = mutableStateOf(QuestionModel())

    /** Indica que el usuario ya respondió la pregunta actual. */
    val isAnswerSubmitted = mutableStateOf(false)

    /**
     * Código del último intento enviado: el `isCorrect` de la respuesta elegida,
     * o `-1` si no había una selección válida. Valor inicial: `-1`.
     */
    val lastAnswerCode = mutableIntStateOf(-1)

    /** Mensaje devuelto por el backend tras enviar la respuesta. */
    val resultMessage = mutableStateOf("")

    /** Texto mostrado tras responder: `"Correcto"` o el texto de la respuesta correcta. */
    val correctAnswerText = mutableStateOf("")

    /**
     * Vincula el gestor de anuncios.
     * Se invoca desde la UI que aloja la pantalla de trivia.
     */
    fun setUnityAdsManager(manager: UnityAdsManager?) {
        adsManager = manager
    }

    /**
     * Solicita al backend la lista de animes disponibles.
     *
     * [isAnimeListLoading] evita repetir la solicitud una vez lanzada.
     */
    fun requestAnimeList() {
        if (isAnimeListLoading.value) return
        isAnimeListLoading.value = true
        setProcessing(false)
        snackBar.showNotice("Cargando...")
        viewModelScope.launch {
            isLoading(true)
            try {
                when (val result = triviaUseCase()) {
                    is HangManResponse.Success -> {
                        animeList.clear()
                        animeList.addAll(result.animes)
                        if (result.warning.isNotEmpty()) {
                            snackBar.showMessage(result.warning)
                        }
                        setProcessing(true)
                    }
                    is HangManResponse.Error -> {
                        snackBar.showMessage(result.message)
                    }
                }
            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                isLoading(false)
            }
        }
    }

    /**
     * Solicita preguntas al backend para el anime seleccionado por el usuario.
     *
     * ## Flujo
     * - Si ya se hizo una solicitud ([isRequestingQuestions]) no hace nada.
     * - Si el usuario **está registrado**: pide una sola pregunta con
     *   [onNextQuestionTriviaForAnime].
     * - Si **no está registrado**: pide todas las preguntas del anime, las guarda
     *   en [questionQueue] y muestra la primera.
     *
     * @param animeId Id del anime seleccionado.
     * @param difficulty Dificultad elegida.
     */
    fun requestQuestionForAnime(animeId: Int, difficulty: String) {
        if (isRequestingQuestions.value) return
        isRequestingQuestions.value = true

        viewModelScope.launch {
            val isUserRegistered = triviaUseCase.isUserRegistered()
            if (isUserRegistered) {
                setProcessing(false)
                snackBar.showNotice("Cargando...")
                viewModelScope.launch { onNextQuestionTriviaForAnime(animeId, difficulty) }
            }
            else {
                setProcessing(false)
                snackBar.showNotice("Cargando...")
                viewModelScope.launch {
                    isLoading(true)
                    try {
                        when (val result = triviaUseCase.getAllQuestionByAnime(animeId, difficulty)) {
                            is TriviaResponse.Success -> {

                                questionQueue.clear()
                                questionQueue.addAll(result.questions)
                                if (result.warning.isNotEmpty()) {
                                    snackBar.showMessage(result.warning)
                                }

                                advanceToNextQuestion()
                                setProcessing(true)

                                resetCountdown()

                                showAdIfSuccessful()

                            }

                            is TriviaResponse.Error -> {
                                snackBar.showMessage(result.message)
                            }
                        }
                    } catch (e: Exception) {
                        snackBar.showMessage("Error ${e.message}")
                    } finally {
                        isLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Solicita una única pregunta al backend para un anime específico.
     *
     * Empleada en el flujo de usuario registrado para obtener una pregunta a la vez.
     *
     * @see [requestQuestionForAnime] Para el flujo de solicitud múltiple sin registro.
     */
    private suspend fun onNextQuestionTriviaForAnime(animeId: Int, difficulty: String) {
        isLoading(true)
        try {
            when (val result = triviaUseCase.getNextQuestionByAnime(animeId, difficulty)) {
                is QuestionResponse.Success -> {
                    currentQuestion.value = result.question

                    if (result.warning.isNotEmpty()) {
                        snackBar.showMessage(result.warning)
                    }
                    setProcessing(true)
                    resetCountdown()

                    showAdIfSuccessful()
                }
                is QuestionResponse.Error -> {
                    snackBar.showMessage(result.message)
                }
            }
        } catch (e: Exception) {
            snackBar.showMessage("Error ${e.message}")
        } finally {
            isLoading(false)
        }
    }

    /**
     * Avanza a la siguiente pregunta de la cola.
     *
     * Toma el primer elemento de [questionQueue] y lo asigna a [currentQuestion],
     * luego lo remueve de la cola. Si la cola está vacía, muestra
     * `"Completaste todas las preguntas"` vía [snackBar] y no cambia [currentQuestion].
     */
    fun advanceToNextQuestion() {
        if (questionQueue.isEmpty()) {
            snackBar.showNotice("Completaste todas las preguntas")
            return
        }
        currentQuestion.value = questionQueue[0].copy()
        questionQueue.removeAt(0)
    }

    /**
     * Envía la respuesta seleccionada por el usuario al backend.
     *
     * ## Cálculo del código
     * - Si [selectedAnswerIndex] es válido, el código es el `isCorrect` de esa respuesta
     *   y [correctAnswerText] pasa a `"Correcto"`.
     * - Si no, el código es `-1`.
     * - Si el código es `0`, [correctAnswerText] muestra el texto de la respuesta correcta.
     *
     * ## Flujo después de la respuesta
     * 1. Notifica `"Revisando..."` y envía la respuesta.
     * 2. Si tiene éxito, actualiza [isAnswerSubmitted], [lastAnswerCode] y [resultMessage],
     *    y muestra el mensaje del backend.
     * 3. Pide la siguiente pregunta (usuario registrado) o avanza en la cola.
     * 4. Llama a [showAdIfSuccessful].
     */
    fun checkAnswer() {
        isCountdownRunning.value = false

        var resultCode = -1
        if (selectedAnswerIndex.intValue >= 0 &&
            selectedAnswerIndex.intValue < currentQuestion.value.answers.size){
            resultCode = currentQuestion.value.answers[selectedAnswerIndex.intValue].isCorrect
            correctAnswerText.value = "Correcto"
        }

        if (resultCode == 0) {
            correctAnswerText.value = currentQuestion.value.answers.find { it.isCorrect == 1 }?.answer ?: ""
        }
        if (currentQuestion.value.animeId > 0) {
            setProcessing(false)
            snackBar.showNotice("Revisando...")

            viewModelScope.launch {
                isLoading(true)
                try {
                    val pregntId = currentQuestion.value.id
                    val animeId = currentQuestion.value.animeId
                    val diff = currentQuestion.value.difficulty

                    when (val result = triviaUseCase.participateInTrivia(
                        animeId, pregntId, diff, resultCode)) {
                        is GeneralResponse.Success -> {
                            val msg = result.message
                            isAnswerSubmitted.value = true
                            lastAnswerCode.intValue = resultCode
                            resultMessage.value = msg

                            if (resultCode == 1) {
                                snackBar.showMessage(msg)
                            } else {
                                snackBar.showNotice(msg)
                            }

                            val isUserRegistered = triviaUseCase.isUserRegistered()
                            if (isUserRegistered) { // Siguiente pregunta de trivia por id de anime
                                setProcessing(false)
                                snackBar.showNotice("Cargando...")
                                viewModelScope.launch { onNextQuestionTriviaForAnime(animeId, diff) }
                            }
                            else {
                                advanceToNextQuestion()
                            }
                            setProcessing(true)

                            showAdIfSuccessful()

                        }
                        is GeneralResponse.Error -> {
                            snackBar.showMessage(result.message)
                        }
                    }
                } catch (e: Exception) {
                    snackBar.showMessage("Error ${e.message}")
                } finally {
                    isLoading(false)
                }
            }
        }
    }

    /**
     * Muestra un anuncio si la operación se completó con éxito (indicado por [isProcessing])
     * y el caso de uso lo permite. En ese caso el contador pasa a `300` segundos.
     */
    private suspend fun showAdIfSuccessful() {
        if (!isProcessing.value) return

        if (triviaUseCase.shouldShowAd()) {
            adsManager?.loadInterstitial()
            _countdownSeconds.value = 300
        }
    }

    /** Actualiza el indicador de operación en curso ([isLoading]). */
    private fun isLoading(bool: Boolean) { isLoading.value = bool }

    /** Activa/desactiva el bloqueo manual de interacciones ([isProcessing]). */
    private fun setProcessing(bool: Boolean) { isProcessing.value = bool }

    /** Expone [isProcessing] para ser usado en el `enabled` de los botones de la UI. */
    fun getProcessing(): Boolean { return isProcessing.value }

    /** Lista pública de animes disponibles. */
    fun getAnimeList(): SnapshotStateList<HangManAnimeApiModel> {
        return animeList
    }

    /**
     * Limpia la caché de trivia e invierte [_cacheToggle] para señalar a la UI
     * que debe refrescar la lista de animes.
     */
    fun resetTriviaCache() {
        viewModelScope.launch {
            triviaUseCase.clearCache()
            isAnimeListLoading.value = false
            _cacheToggle.value = !_cacheToggle.value
        }
    }

    /** Elige la dificultad por su posición en la lista de niveles. */
    fun setTriviaLevels(level: Int) {
        difficulty.value = when (level) {
            1 -> "medium"
            2 -> "hard"
            else -> "easy"
        }
    }

    /** Marcar la respuesta seleccionada por el usuario en la UI.*/
    fun updateSelectedOption(option: String) {
        selectedOption.value = option
    }

    /** Actualiza el índice de la respuesta seleccionada, usado por [checkAnswer]. */
    fun updateSelectedAnswerIndex(index: Int) {
        selectedAnswerIndex.intValue = index
    }

    /** Borra la opción y el índice de respuesta seleccionados. */
    fun resetAnswer() {
        selectedOption.value = null
        selectedAnswerIndex.intValue = -1
    }

    /**
     * Reinicia [_countdownSeconds] a `30` y marca [isCountdownRunning] = `false`.
     *
     * Se llama tras cargar nuevas preguntas.
     */
    fun resetCountdown() {
        _countdownSeconds.value = 30
        isCountdownRunning.value = false
    }

    /**
     * Inicia la cuenta regresiva del contador por pregunta.
     *
     * - No hace nada si ya hay un contador activo.
     * - Cancela el job anterior ([countdownJob]) antes de crear uno nuevo.
     * - Verifica que [_countdownSeconds] sea mayor a 0 antes de arrancar.
     * - Decrementa una vez por segundo.
     * - Cuando el contador llega a `0` sin respuesta enviada y con una pregunta
     *   válida, invoca automáticamente [checkAnswer].
     *
     * @see checkAnswer
     * @see resetCountdown
     */
    fun startCountdown() {
        if (isCountdownRunning.value) return
        isCountdownRunning.value = true
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            if (_countdownSeconds.value <= 0) {
                isCountdownRunning.value = false
                return@launch
            }

            while (true) {
                delay(1000)
                _countdownSeconds.value -= 1

                // Si el contador llega a cero
                if (_countdownSeconds.value == 0 && !isAnswerSubmitted.value && currentQuestion.value.animeId > 0) {
                    checkAnswer()
                }
                if (_countdownSeconds.value <= 0) {
                    isCountdownRunning.value = false
                    break
                }
            }
        }
    }

}
