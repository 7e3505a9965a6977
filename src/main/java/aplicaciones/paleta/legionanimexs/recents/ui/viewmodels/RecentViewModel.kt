package aplicaciones.paleta.legionanimexs.recents.ui.viewmodels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutomaticSeenDialogViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.TipsViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.UTheme
import aplicaciones.paleta.legionanimexs.recents.data.RecentsResponse
import aplicaciones.paleta.legionanimexs.recents.domain.RecentUseCase
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * ViewModel principal de la pantalla de recientes.
 *
 * Maneja la lógica de presentación, consumiendo los datos procesados por [RecentUseCase]
 * y gestionando interacciones como marcar como "visto", "favorito" o agregar contenido extra.
 *
 * @param theme Utilidades de tema - Inyectado.
 * @param commonFunctions Utilidades comunes de la app - Inyectado.
 * @param useCase Lógica de negocio para obtener recientes - Inyectado.
 * @param tipsViewModel Consejos para el usuario - Inyectado.
 * @param automaticSeenDialogViewModel Diálogo de confirmación de marcado automático - Inyectado.
 * @param resourceProvider Proveedor de recursos de Android - Inyectado.
 */
@HiltViewModel
class RecentViewModel @Inject constructor(
    private val theme: UTheme,
    val commonFunctions: UCommonFunctions,
    private val useCase: RecentUseCase,
    val tipsViewModel: TipsViewModel,
    val automaticSeenDialogViewModel: AutomaticSeenDialogViewModel,
    private val resourceProvider: UResourceProvider
) : ViewModel() {

    val snackBarViewModel = SnackBarViewModel()
    val alertViewModel = AlertViewModel()
    val lastVideoAlertViewModel = AlertViewModel()
    val hasNotifications = mutableStateOf(value = false)

    // --- Estados de la UI ---

    // Lista visible en pantalla
    val recents = mutableStateListOf<RecentModel>()
    // Lista completa obtenida en la última petición (usada para los formatos locales)
    val fetchedRecents = mutableStateListOf<RecentModel>()

    /**
     * Stays 0 until the first load finishes, whether it succeeds or fails.
     */
    val blurLevel = mutableIntStateOf(value = 0)
    val isLoading = mutableStateOf(value = false)
    val useMalImages = mutableStateOf(value = false)
    val isLoaded = mutableStateOf(value = false)
    val hasCache = mutableStateOf(value = false)
    val scrollToTop = mutableStateOf(value = false)
    private val isCheckingContinueSeen = mutableStateOf(value = true)

    init {
        // The flag starts true, so this lookup runs once for each ViewModel instance; it is set to
        // false only after the stored title has been read.
        if (isCheckingContinueSeen.value) {
            viewModelScope.launch {
                val lastTitleStored = useCase.episodeLinkRepository.getMyLastVideoFromRecents().animeName
                // A blank stored title means there is no last video, so no continue-watching alert
                // is shown.
                if (lastTitleStored.isNotBlank()) {
                    lastVideoAlertViewModel.show(
                        title = resourceProvider.getString2(R.string.cont_watching_anime),
                        message = lastTitleStored
                    )
                }

                isCheckingContinueSeen.value = false
            }
        }

        viewModelScope.launch {
            tipsViewModel.loadTips()
        }

        onRecentsRequested(isPulledToRefresh = false)
        // onRecentsRequested posts its loading notice before it launches, so this clears that
        // notice; messages from the launched load arrive later.
        snackBarViewModel.clearMessage()
    }

    /**
     * Marca localmente el reciente como "visto", sin guardarlo, si la opción correspondiente está activa.
     */
    private suspend fun setSeenWithoutSaving(recentModel: RecentModel) {
        if (useCase.recentRepository.recentsPreferences.settingsRepository.getAutomaticSeen()) {
            // seen is set only when getParentalControlStatus() returns true; otherwise the model
            // is left unchanged.
            recentModel.seen = true
        }
    }

    private suspend fun setBlur() {
        blurLevel.intValue = useCase.recentRepository.recentsPreferences.settingsRepository.getBlur()
    }

    @Composable
    fun getPreviewImageRes(recentModel: RecentModel): Int {
        // In Compose preview (inspection) mode the model's own preview drawable is used; at
        // runtime a fixed resource id is returned for every item.
        return if (LocalInspectionMode.current) {
            recentModel.preview
        } else {
            R.drawable.no_found_landscape
        }
    }

    fun cancelGoToLastVideo() {
        lastVideoAlertViewModel.hide()

        // The alert is hidden at once, and the title flag is saved afterwards in the coroutine.
        viewModelScope.launch {
            useCase.episodeLinkRepository.setLastVideoSeen(true)
        }
    }

    fun checkNotifications() {
        viewModelScope.launch {
            hasNotifications.value = useCase.recentRepository.haveToShowNotificationAlert()
        }
    }

    fun hasNotificationsReset() {
        hasNotifications.value = false
    }

    fun isUsingMalImages(): Boolean {
        return useMalImages.value
    }

    /**
     * Obtiene la URL de la imagen a mostrar.
     * Si las imágenes de MAL están habilitadas usa la de MAL, o la de CDN si está vacía; si no, devuelve una cadena vacía.
     */
    fun getImageUrl(recentModel: RecentModel): String = when {
        isUsingMalImages() -> recentModel.imgUrlMal.ifEmpty { recentModel.imgUrlCdn }
        else -> ""
    }

    /**
     * Navega al video o muestra alerta si aún no está disponible.
     */
    fun goToEpisodeOrSynopsis(recent: RecentModel, navController: NavController) {
        viewModelScope.launch {
            if (useCase.recentRepository.isValidRegion()) {
                // Guardamos estado visual antes de navegar
                setSeenWithoutSaving(recentModel = recent)

                // A blank MAL URL, including whitespace only, falls back to the CDN URL. This does
                // not depend on useMalImages, unlike getImageUrl.
                val imageToUse = recent.imgUrlMal.ifBlank {
                    recent.imgUrlCdn
                }

                val episodeForProviders = EpisodeForProviders(
                    episodeName = recent.episode,
                    animeName = recent.name,
                    imageName = imageToUse,
                    episodeId = recent.id,
                    animeId = recent.animeId
                )

                navController.navigate(episodeForProviders)
            } else {
                val episode = recent.episode
                val title = recent.name
                val date = recent.date

                // date is the display string from the model, so the message repeats whatever text
                // the list shows.
                val message = "El episodio $episode de $title fue estrenado el día $date."

                alertViewModel.show(
                    title = "Informativo",
                    message = message
                )
            }
        }
    }

    /**
     * Navega al ultimo video visto.
     */
    fun goToLastVideo(controller: NavController) {
        viewModelScope.launch {
            // The navigation data is loaded first. It is used only when the content is available;
            // otherwise nothing is shown.
            val episodeForProviders = useCase.getNavDataFromLastVideo()

            if (useCase.recentRepository.isValidRegion()) {
                controller.navigate(episodeForProviders)
            }
        }
    }

    /**
     * Inicia la petición para obtener la lista de recientes.
     * Maneja estados de carga y respuesta exitosa/fallida.
     *
     * @param isPulledToRefresh true si es una recarga forzada (pull-to-refresh).
     */
    fun onRecentsRequested(isPulledToRefresh: Boolean) {
        // Reset before each request. It becomes true only on Success, so it stays false after an
        // Error or a thrown exception.
        isLoaded.value = false
        snackBarViewModel.showNotice(message = "Cargando....")

        viewModelScope.launch {
            try {
                setLoading(loading = true)

                when (val response = useCase(force = isPulledToRefresh)) {
                    is RecentsResponse.Success -> {
                        useMalImages.value = response.showImage

                        // Only ever set to true here; a later unavailable result leaves it as it
                        // was.
                        if (useCase.recentRepository.isValidRegion()) hasCache.value = true

                        // 1. Actualizar lista principal
                        recents.clear()

                        // 2. Guardar copia completa para filtros locales futuros
                        fetchedRecents.clear()
                        // fetchedRecents keeps the raw response, while recents gets the
                        // addExtraContent output. updateFormatList rebuilds recents from this
                        // copy. The Error branch leaves both lists untouched.
                        fetchedRecents.addAll(response.recents.map { it as RecentModel })

                        // The blur level is read before the visible list is refilled. The Error
                        // branch also reads it.
                        setBlur()

                        // Aplicamos contenido extra a la lista visible
                        recents.addAll(useCase.addExtraContent(response.recents.map { it as RecentModel }))

                        if (!response.warning.isNullOrEmpty()) {
                            snackBarViewModel.showMessage(message = response.warning)
                        }

                        isLoaded.value = true

                        // Actualizar consejos
                        tipsViewModel.loadTips()

                        // Continue-seen data is cleaned only after a successful load.
                        useCase.recentRepository.recentsPreferences.resetSeens()
                    }

                    is RecentsResponse.Error -> {
                        setBlur()
                        snackBarViewModel.showMessage(message = response.message)
                    }
                }

                setLoading(loading = false)
            } catch (error: Exception) {
                snackBarViewModel.showMessage(message = "Error ${error.message}")
            } finally {
                // Also clears the loading flag when an exception skips the call after the when
                // block.
                setLoading(loading = false)
            }
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }

    /**
     * Alterna el estado de favorito y, si la operación tiene éxito, actualiza la lista visible.
     */
    fun toggleFavoriteOrGoToLogin(recentModel: RecentModel) {
        viewModelScope.launch {
            // This is the target favorite state. It drives both the marking message and the result
            // message.
            val favoriteActionStatus = !recentModel.favorite
            snackBarViewModel.showMarkingMessage(1, status = favoriteActionStatus)

            // The index is taken once, before the request. The Success branch writes to this
            // position in recents.
            val recentItemIndex = recents.indexOf(element = recentModel)

            viewModelScope.launch {
                val animeId = recentModel.animeId
                val isFavorite = !recentModel.favorite
                // Solo se envía la actualización con un anime y una posición válidos
                val response = if (animeId > 0 && recentItemIndex > 0) {
                    useCase.recentRepository.updateFavoriteApi(animeId, isFavorite, recentModel)
                } else {
                    GeneralResponse.Error("Error desconocido.")
                }

                when (response) {
                    is GeneralResponse.Success -> {
                        // Actualizamos localmente el elemento
                        recents[recentItemIndex] =
                            recents[recentItemIndex].copy(favorite = !recents[recentItemIndex].favorite)
                        // Reports the state requested at the start, not the value read back from
                        // the list.
                        snackBarViewModel.showMarkResult(status = favoriteActionStatus)
                    }

                    is GeneralResponse.Error -> {
                        snackBarViewModel.showMessage(message = response.message)
                    }
                }
            }
        }
    }

    /**
     * Alterna el estado de "visto" y notifica al diálogo de marcado automático.
     */
    fun toggleSeen(recentModel: RecentModel) {
        val seenActionStatus = !recentModel.seen
        snackBarViewModel.showMarkingMessage(0, status = seenActionStatus)
        // indexOf returns -1 when the model is not in recents. The index is passed to updateSeen
        // as is.
        val recentItemIndex = recents.indexOf(element = recentModel)

        viewModelScope.launch {
            when (val response = useCase.updateSeen(recentModel, recentItemIndex)) {
                is GeneralResponse.Success -> {
                    // Invertimos el valor en la lista visual directamente
                    recents[recentItemIndex] =
                        recents[recentItemIndex].copy(seen = !recents[recentItemIndex].seen)

                    // Notificamos éxito del marcado
                    snackBarViewModel.showMarkResult(status = seenActionStatus)
                    // The automatic-seen dialog is called only after the update succeeds and the
                    // visible item has been flipped.
                    automaticSeenDialogViewModel.callAutomaticSeenDialog()
                }

                is GeneralResponse.Error -> {
                    snackBarViewModel.showMessage(message = response.message)
                }
            }
        }
    }

    /**
     * Actualiza la lista visible a partir de la lista completa ya obtenida,
     * según el formato indicado.
     */
    fun updateFormatList(format: Int) {
        viewModelScope.launch {
            setLoading(loading = true)
            // The visible list stays empty while updateExtraContent runs. fetchedRecents is never
            // cleared here, so formats can be switched repeatedly without a new request.
            recents.clear()

            val extraContent = useCase.updateExtraContent(fetchedRecents, format)
            val parsedExtraContent = mutableStateListOf<RecentModel>().also { it.addAll(extraContent) }

            recents.addAll(parsedExtraContent)
            setLoading(loading = false)
        }
    }
}
