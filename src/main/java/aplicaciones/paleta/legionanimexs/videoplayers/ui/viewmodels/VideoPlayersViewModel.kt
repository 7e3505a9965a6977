/*
 * Loads an episode's provider links through EpisodeLinkUseCase, keeps them in episodeLinks and
 * episodeForProviders, and sends the user on to a chosen player, the report screen or the
 * comments. onEpisodeLinksRequested is the main path. It fetches the links, stores them, can mark
 * the episode as seen, then shows an ad or a location alert, and can open a preferred player.
 * Compose state fields report loading, readiness, seen status and the selected option to the UI.
 * unityAdsManager and navController are set from outside, and while either is null the ad load or
 * the automatic navigation is skipped.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutomaticSeenDialogViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkResponse
import aplicaciones.paleta.legionanimexs.videoplayers.domain.EpisodeLinkUseCase
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeLinksModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.PlayerModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Both resourceProvider and stringProvider are UResourceProvider instances. resourceProvider
 * supplies the report and server-list resources, and stringProvider supplies the location alert
 * texts.
 */
@HiltViewModel
class VideoPlayersViewModel @Inject constructor(
    val episodeLinkUseCase: EpisodeLinkUseCase,
    val tokens: UTokens,
    val settings: SharedSettingsRepository,
    val commonFunctions: UCommonFunctions,
    private val resourceProvider: UResourceProvider,
    val automaticSeenDialogViewModel: AutomaticSeenDialogViewModel,
    private val stringProvider: UResourceProvider,
) : ViewModel() {

    /**
     * Used only through a null-safe call, so no interstitial loads until this is assigned.
     */
    var unityAdsManager: UnityAdsManager? = null
    /**
     * Read only for the automatic jump to the preferred player after a fetch. goToReport and
     * goToSelectedPlayer take their own controller.
     */
    var navController: NavController? = null


    val snackBarViewModel = SnackBarViewModel()
    val alertViewModel = AlertViewModel()

    /**
     * Starts with empty strings and zeros and is replaced on each successful fetch. Until then,
     * resolveEpisode and goToSelectedPlayer fall back to episodeForProviders values.
     */
    var episodeLinks = EpisodeLinksModel(0, ArrayList(), 0, 0, "", "", "", "", "", "", "", "", "")
    /**
     * This class only copies it with the fetched episode name and, on a level-up, overwrites
     * episodeId in place.
     */
    var episodeForProviders = EpisodeForProviders("", "", "", 0, 0)
    val isLoading = mutableStateOf(false)
    val isReady = mutableStateOf(false)
    val isCompleted = mutableStateOf(false)
    val blurLevel = mutableIntStateOf(0)
    val locationReport = mutableStateOf(0)

    /**
     * The three steps run one after another in a single coroutine, so locationReport is not read
     * until refreshEpisodeLinks has returned.
     */
    init {
        viewModelScope.launch {
            setBlur()
            episodeLinkUseCase.refreshEpisodeLinks()
            getLocationReport()
        }
    }

    /**
     * Starts true, and nothing in this class changes it.
     */
    val isInitialized = mutableStateOf(true)
    val locationAlert = AlertViewModel()

    private suspend fun getLocationReport() {
        locationReport.value = settings.getLocationReport()
    }

    private suspend fun setBlur() {
        blurLevel.intValue = settings.getBlur()
    }

    /**
     * Does nothing before a fetch succeeds. An ad takes priority over the failure alert, and when
     * neither applies nothing is shown.
     */
    private suspend fun showAdIfSuccessful() {
        if (!isReady.value) return
        if (episodeLinkUseCase.shouldShowAd()) {
            unityAdsManager?.loadInterstitial()
        } else if (episodeLinkUseCase.hasFailed()) {
            showErrorAlert()
        }
    }

    /**
     * The alert body is the subtitle and the description joined by a newline.
     */
    fun showErrorAlert() {
        locationAlert.show(
            stringProvider.getString2(R.string.font_estas_en),
            stringProvider.getString2(R.string.font_estas_en_subtitle) + "\n"
                    + stringProvider.getString2(R.string.font_estas_en_description)
        )
    }

    /**
     * hide runs at once while the save is launched, so the alert closes before the id is stored.
     */
    fun cancelLocationAlert(alertId: Int) {
        viewModelScope.launch {
            settings.setLocationReport(alertId)
        }
        locationAlert.hide()
    }

    fun commentEpisode(episodeId: Int, context: Context) {
        viewModelScope.launch {
            episodeLinkUseCase.goToEpisodeComments(episodeId, context)
        }
    }

    /**
     * Example: if episodeLinks.episode is "" the argument is returned unchanged, and if it is "12"
     * then "12" is returned whatever was passed.
     */
    fun resolveEpisode(episode: String): String {
        return if (TextUtils.isEmpty(episodeLinks.episode)) {
            episode
        } else {
            episodeLinks.episode
        }
    }

    /**
     * The isSeen state and the isSeen() function share a name. Inside onEpisodeLinksRequested the
     * parameter isSeen shadows both, hence the this@ qualifier there.
     */
    val isSeen = mutableStateOf(false)
    val isSelected = mutableStateOf(false)
    val selectedOption = mutableStateOf("")
    fun isSeen(): Boolean {
        return isSeen.value
    }

    /**
     * The use case decides whether reporting is allowed. On refusal an alert is shown, otherwise
     * the returned model itself is used as the navigation route.
     */
    fun goToReport(navController: NavController) {
        viewModelScope.launch {
            val model = episodeLinkUseCase.canReport(
                selectedOption.value, isSeen(), isSelected.value, episodeLinks, episodeForProviders
            )
            if (!model.canReport) {
                alertViewModel.show(
                    "Atención",
                    resourceProvider.getString2(R.string.no_report_options)
                )
            } else {
                navController.navigate(model)
            }
        }
    }

    /**
     * The "T1" check ignores case, so "t1x" also returns early, before selectedOption is updated
     * and before anything is saved.
     */
    fun goToSelectedPlayer(player: PlayerModel, navController: NavController) {
        viewModelScope.launch {
            val option = player.option
            // options starting with "T1" are not opened
            if (option.startsWith("T1", ignoreCase = true)) {
                return@launch
            }
            selectedOption.value = option
            // Only the first element of the split name is used, as both the original and the
            // current URL.
            val playerName = UTokens.splitUrlPrefix(player.name)[0]
            val intent = VideoInfoModel(
                animeName = episodeForProviders.animeName.let {
                    if (!TextUtils.isEmpty(episodeLinks.anime)) episodeLinks.anime else episodeForProviders.animeName
                },
                episodeName = resolveEpisode(episodeForProviders.episodeName),
                player = option,
                animeId = episodeForProviders.animeId,
                episodeId = episodeForProviders.episodeId,
                nextEpisodeId = episodeLinks.next,
                originalUrl = playerName,
                currentUrl = playerName
            )

            // The selection is saved before navigating, so it is stored even if navigation then
            // fails.
            episodeLinkUseCase.savePlayerSelection(
                episodeLinks, episodeForProviders,
                isSeen(),
                isSelected.value
            )

            // "FRUX" is played in the native player
            if (option == "FRUX") {
                // Unlike the "T1" prefix test, this is an exact, case-sensitive match.
                navController.navigate(intent.copy(routeType = PlayerRouteType.NATIVE, videoUrl = playerName))
            } else {
                navController.navigate(intent)
            }
        }
    }

    fun onEpisodeLinksRequested(
        lang: String,
        episodeId: Int,
        position: Int,
        isSeen: Boolean,
        isLevelUp: Boolean
    ) {
        // Cleared synchronously so that showAdIfSuccessful stays inactive until this fetch
        // succeeds. The notice also appears before the coroutine starts.
        isReady.value = false
        snackBarViewModel.showNotice("Buscando proveedores...")
        viewModelScope.launch {
            try {
                isLoading.value = true
                // When the caller passes true, the seen state is reset to false before the fetch.
                if (isSeen) {
                    this@VideoPlayersViewModel.isSeen.value = false
                }
                val servers = resourceProvider.getStringArray(R.array.list_servers).toList()
                when (val response = episodeLinkUseCase.fetchLinks(
                    episodeId = episodeId,
                    isSeen = isSeen,
                    isLevelUp = isLevelUp,
                    position = position,
                    lang = lang,
                    servers = servers
                )) {
                    is EpisodeLinkResponse.Success -> {
                        isCompleted.value = response.showImage
                        episodeLinks = response.episodeLinks
                        episodeForProviders = episodeForProviders.copy(
                            episodeName = episodeLinks.episode
                        )

                        if (isLevelUp) {
                            // Mutates the copy made just above. A non-numeric langId throws, and
                            // the catch below reports it after episodeLinks has already been
                            // replaced.
                            response.langId?.let { episodeForProviders.episodeId = it.toInt() }
                        }

                        if (settings.getAutomaticSeen()) {
                            // Runs as a separate coroutine, so isReady, the ad and the navigation
                            // below do not wait for the seen update. Passing false follows the
                            // same convention as toggleSeen, where the value passed is the current
                            // seen state.
                            viewModelScope.launch {
                                when (val response = episodeLinkUseCase.updateSeen(
                                    episodeForProviders,
                                    false
                                )) {
                                    is GeneralResponse.Success -> {
                                        this@VideoPlayersViewModel.isSeen.value = true
                                        snackBarViewModel.showMarkResult(true)
                                    }

                                    is GeneralResponse.Error -> {
                                        snackBarViewModel.showMessage(response.message)
                                    }
                                }
                            }
                        }
                        isReady.value = true
                        // Relies on isReady having just been set to true.
                        showAdIfSuccessful()

                        if (response.prefPlayer != null && navController != null) {
                            // goToSelectedPlayer launches its own coroutine, so this returns
                            // immediately and the finally block clears isLoading.
                            goToSelectedPlayer(response.prefPlayer, navController!!)
                        }
                    }

                    is EpisodeLinkResponse.Error -> {
                        // On an error response isReady stays false, so no ad or location alert
                        // follows.
                        alertViewModel.show(
                            "Atención",
                            response.message
                        )
                    }
                }

            } catch (e: Exception) {
                snackBarViewModel.showMessage("Error ${e.message}")
            } finally {
                isLoading.value = false
            }
        }
    }

    /**
     * The use case receives the current seen state and the state is flipped only on success.
     * Example: isSeen false gives markAsSeen true, updateSeen(..., false), and then isSeen becomes
     * true.
     */
    fun toggleSeen() {
        val markAsSeen = !this.isSeen()
        snackBarViewModel.showMarkingMessage(0, markAsSeen)

        viewModelScope.launch {
            when (val response = episodeLinkUseCase.updateSeen(episodeForProviders, isSeen())) {
                is GeneralResponse.Success -> {
                    isSeen.value = isSeen().not()
                    snackBarViewModel.showMarkResult(markAsSeen)
                    automaticSeenDialogViewModel.callAutomaticSeenDialog()
                }

                is GeneralResponse.Error -> {
                    snackBarViewModel.showMessage(response.message)
                }
            }
        }
    }


}
