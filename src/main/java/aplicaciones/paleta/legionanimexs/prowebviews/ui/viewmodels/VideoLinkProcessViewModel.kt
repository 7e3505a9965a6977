/*
 * Runs the screen that loads a video provider page in a WebView. It checks each URL the page
 * requests and decides whether a stream was found, whether the request is an ad to block, or
 * whether the provider says the content is gone. The init block reads settings once to fill the
 * blocked-domain list and two provider rule strings, and sets readyState true only at the end. Any
 * URL checked before that point is judged with empty rules. The current video is held in one
 * StateFlow of VideoInfoModel, which this class changes through updateVideoInfo. canPlay,
 * navigateToPlayer, the downloads and the external players all read its videoUrl, and many Compose
 * state fields carry dialog visibility and counters for the UI.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels

import android.content.Context
import android.webkit.WebView

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.prowebviews.domain.ProvidersUseCase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.clearWebView
import aplicaciones.paleta.legionanimexs.prowebviews.reloadVideo
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Locale
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Hilt injects the four collaborators. They are public vals, so screens can reach the settings and
 * use cases directly.
 */
@HiltViewModel
class VideoLinkProcessViewModel @Inject constructor(  val settings: SharedSettingsRepository,
                                  val videoSettings: VideoPlayersPreferences,
                                  val commonFunctions: UCommonFunctions,
                                  val providersUseCase: ProvidersUseCase
): ViewModel() {

    /**
     * A comma-separated list of substrings checked by shouldBlockRequest. A null value turns the
     * list off, while an empty string only skips it.
     */
    var blockedDomains: String? = ""
    /**
     * Rule strings read by matchProviderRule. providerRules is consulted from checkUrl and
     * altProviderRules from parseHtml.
     */
    var providerRules: String? = ""
    var altProviderRules: String? = ""
    /**
     * parseHtml runs its built-in not-found checks only when this value is exactly "1".
     */
    var errorStatus: String? = ""
    val loadingState = mutableStateOf(false)
    /**
     * Set from outside the class. While it is null, the interstitial in loadVideoPlayer is skipped
     * without error.
     */
    var unityAdsManager: UnityAdsManager? = null
    var pageFinishedCount: Int = 0
    /**
     * onReloadOption option 0 and onRetryOption option 2 both reset this to 0.
     */
    val reloadMode = mutableIntStateOf(0)

    /**
     * Turns true only after every settings read in init has returned.
     */
    val readyState = MutableStateFlow(false)
    val adsChecked = mutableStateOf(false)
    /**
     * Starts at -1 until init loads the remembered choice. handleProviderAction stores index + 1,
     * so remembering index 2 saves 3.
     */
    val playOption = mutableIntStateOf(-1)
    /**
     * Makes loadVideoPlayer act only on its first call for this ViewModel.
     */
    val firstLoad = mutableStateOf(true)
    val showTopBar = mutableStateOf(true)
    val activePlayer = mutableStateOf(false)
    val externalOpen = mutableStateOf(false)
    val showMirrorCastDialog = mutableStateOf(false)
    val showRetryDialog = mutableStateOf(false)
    val showReloadDialog = mutableStateOf(false)
    val showPlayOptionDialog = mutableStateOf(false)
    val showInstallAppDialog = mutableStateOf(false)
    val installAppOption = mutableIntStateOf(0)
    val installAppPackage = mutableStateOf("")
    val avoidDoubleProcessVideo = mutableStateOf(false)
    val castEnabled = mutableStateOf(false)
    val lastMessage = mutableStateOf("")
    val errorCount = mutableIntStateOf(0)
    val autoPlay = mutableStateOf(true)
    /**
     * Makes sure showProviderError asks requestProviders at most once.
     */
    val notExistHandled = mutableStateOf(false)
    /**
     * showProviderError does anything only while this stays at 1.
     */
    val attemptIndex = mutableIntStateOf(1)
    /**
     * Counts calls to showProviderError. Only the call that brings it to 1 shows the alert.
     */
    val notFoundCount = mutableIntStateOf(0)

    /**
     * All reads run one after another in a single coroutine, and readyState is set last. The
     * results of keys 26 and 27 are read but not stored.
     */
    init {
        viewModelScope.launch {
            playOption.intValue = videoSettings.getAlwaysPlayWith()
            blockedDomains = settings.getModules(17)
            providerRules = settings.getModules(18)
            altProviderRules = settings.getModules(22)
            settings.getModules(26)
            settings.getModules(27)
            errorStatus = settings.getModules(23)
            readyState.value = true
        }
    }

    /**
     * Starts with a blank player and URL until loadVideoPlayer stores the real model.
     */
    val mutableVideoInfo = MutableStateFlow(VideoInfoModel(player = "", originalUrl = ""))
    val videoInfo: StateFlow<VideoInfoModel> = mutableVideoInfo

    /**
     * Created directly rather than injected. Every alert in this class goes through this one
     * instance.
     */
    val alertViewModel = AlertViewModel()

    val fullscreenState = mutableStateOf(false)

    /**
     * The model is stored before either coroutine starts, so videoInfo already holds it when they
     * run. The first coroutine may show the instructions alert (with an extra sentence for FYUP),
     * then sets the top bar from settings and marks the video as processing. The second coroutine
     * only acts for the RANDOM provider and loads an interstitial when reviewTimes(3, true)
     * returns true as its first value.
     */
    fun loadVideoPlayer(videoInfoModel: VideoInfoModel) {
        if (firstLoad.value) {
            updateVideoInfo { videoInfoModel }
            viewModelScope.launch {
                val provider = videoInfoModel.player
                val paranormal = ". En caso de aparecer un conejo y si el anime es antiguo significa que está caído o no existe, puede reportarlo con el icono de bandera de la pantalla previa."
                val message = "Si se queda la pantalla en negro intenta refrescar el proveedor con su icono respectivo (↻) , así como le invitamos a leer las instrucciones y ayuda en el icono (?)"+ (if (provider.equals("FYUP"))paranormal else "")
                if (settings.showAlertInstructions((provider.equals("FYUP")))){
                    alertViewModel.show(
                        title = "Atención",
                        message = message
                    )
                }

                showTopBar.value = videoSettings.getIconsProvider()
                setDialogVisible(true)
            }
            // This is set synchronously, before the launched coroutines run, so a second call made
            // right away is already ignored.
            firstLoad.value = false
            val provider = videoInfoModel.player
            viewModelScope.launch {
                if (provider != "RANDOM") return@launch
                val result = settings.reviewTimes(3, true)
                val show = result.first
                if (show) {
                    unityAdsManager?.loadInterstitial()
                }
            }
        }
    }

    fun setLoading(value: Boolean) {
        loadingState.value = value
    }

    /**
     * Visibility is stored as isProcessing inside the video model, not as a separate state field.
     */
    fun setDialogVisible(value: Boolean) {
        updateVideoInfo { copy(isProcessing = value) }
    }

    /**
     * A non-blank videoUrl is required, plus one of three cases. For example, finished = true with
     * error -1 gives true, finished = false with error -1 gives false, and error 1 gives true only
     * when the player contains F1S-TAPE.
     */
    fun canPlay(currentError: Int, finished: Boolean):Boolean {
        return videoInfo.value.videoUrl.isNotBlank() &&
                ((finished && currentError in -1..0) ||
                        (videoInfo.value.player.contains("F1S-TAPE") && currentError == 1) ||
                        (!finished && currentError == 0))
    }

    /**
     * Matching is by plain substring on the whole URL, with no host parsing. The configured list
     * is checked first and the fixed list after it. An empty entry, such as one from a trailing
     * comma, is contained in every URL and so blocks every request.
     */
    fun shouldBlockRequest(url: String, providerKey: String): Boolean {
        val blocked = blockedDomains ?: return false
        var ads = false
        if (blocked.isNotEmpty()) {
            val list = blocked.split(",")
            for (part in list) {
                if (url.contains(part)) {
                    ads = true
                    return ads
                }
            }
        }
        // Any of these substrings marks a request as an ad. The youtube pattern is allowed through
        // only when providerKey is F3 or manga.
        if (url.contains("xtremeserve")
            || url.contains("https://adqy")
            || url.contains("yandex.ru")
            || (url.contains("youtube") && providerKey != "F3" && providerKey != "manga")
            || url.contains("pornperfect")
            || url.contains("popads.net")
            || url.contains("seaodads.com")
            || url.contains("seaofads.com")
            || url.contains("adnxs.com")
            || url.contains("googleadservices.com")
            || url.contains("adservice.google.com")
            || url.contains("ads.exdynsrv.com")
            || url.contains("brazzer")
            || url.contains("adstera")
            || url.contains("acloudvideos.com")
            || url.contains("propvideo.net")
            || url.contains("videojs-contrib-ads")
            || url.contains("banner.gif")
            || url.contains(".adtng")
            || url.contains("aliente.mx")
            || url.contains(".ayads.co")
            || url.contains("asdad.xyz")
            || url.contains("cam4-static")
            || url.contains("trick.bebi")
            || url.contains("trck.bebi")
            || url.contains("video.laterxxx.com")
            || url.contains("waveaddy.co")
            || url.contains("tharbadir.co")
            || url.contains("myfastcdn.com")
            || url.contains("inabsolor.co")
            || url.contains("rtmark.net")
            || url.contains("axads.co")
            || url.contains("otnolatrnup.com")
            || url.contains("passeura.com")
            || url.contains("amung.us")
            || url.contains("otnolatrnup.co")
            || url.contains("adsterra")
            || url.contains("googletagmanager.co")
            || url.contains("securepubads")
            || url.contains("pubmatic.co")
            || url.contains("districtm.io")
            || url.contains("openx.net")
            || url.contains("doubleclick.net")
            || url.contains("aaxads.com")
            || url.contains("js/prebid")) {
            ads = true
            return ads
        }
        return ads
    }


    /**
     * The lambda receives the current model as its receiver and returns the new one, usually
     * through copy. The returned value replaces the StateFlow value.
     */
    fun updateVideoInfo(update: VideoInfoModel.() -> VideoInfoModel) {
        mutableVideoInfo.value = mutableVideoInfo.value.update()
    }

    /**
     * Despite its name, url holds page content, which is lowercased before matching. ALT rules are
     * tried first and any result they give is returned as is. The built-in checks return 1, and -1
     * means nothing was recognised.
     */
    fun parseHtml(url: String, provider:String):Int {
        val urlLowercase = url.lowercase(Locale.ROOT)
        val code = matchProviderRule(ProviderRuleSource.ALT, urlLowercase, provider)
        if (code > -1) return code
        // Some providers are matched with contains, so F1S-BIN-2 also reaches the F1S-BIN check,
        // while F1S, FYUP, F1S-VID and FIRE need an exact match. For example, FMM with a page
        // saying "not exist" returns 1.
        if (
                    errorStatus.orEmpty().isNotEmpty()
                    && errorStatus=="1"
                    && ((provider.contains("F0") && urlLowercase.contains("archivo") && urlLowercase.contains("no es accesible") && !urlLowercase.contains("file-removed-block hidden"))
                    || (provider.contains("FMM") && urlLowercase.contains("not exist"))
                    || (provider.contains("F1S-BIN") && urlLowercase.contains("video") && urlLowercase.contains("deleted"))
                    || (provider.contains("F3") && urlLowercase.contains("copyright") && (urlLowercase.contains("blocked") || urlLowercase.contains("violation")))
                    || (provider == "F1S" && urlLowercase.contains("no playable sources") && urlLowercase.contains("error loading"))
                    || (provider == "FYUP" && urlLowercase.contains("file not found") && urlLowercase.contains("error") )
                    || (provider == "FYUP" && urlLowercase.contains("file does not exist on backend") && (urlLowercase.contains("content invalid") || urlLowercase.contains("content restricted")))
                    || (provider == "F1S-VID" && urlLowercase.contains("not found") && urlLowercase.contains("are looking for"))
                    || (provider == "FIRE" && urlLowercase.contains("permission") && urlLowercase.contains("denied")))
        ) return 1
        return -1
    }

    /**
     * Each requested URL gets a numeric code, where 0 means nothing usable. The branches are tried
     * in order and the first match decides. The local errorCount is the operation argument and
     * hides the state field with the same name.
     */
    fun checkUrl(url: String, player: String, videoUrl: String, webView: WebView, operation: Int):Int {
        val urlLowercase = url.lowercase(Locale.ROOT)
        val provider = player
        val initialUrl = videoUrl
        val view = webView
        val errorCount = operation
        // These challenge or popup URLs return 0 before any rule runs, so no configured rule can
        // match them.
        if(urlLowercase.contains("popads") || urlLowercase.contains("chk_jschl") || urlLowercase.contains("jschl_answer")) return 0

        // PRIMARY rules run ahead of the built-in checks and can return any code they carry.
        val whitelist = matchProviderRule(ProviderRuleSource.PRIMARY, urlLowercase, provider)
        if (whitelist > -1) return whitelist


        if (provider.contains("TAPE") && urlLowercase.contains("tapecontent.net") && urlLowercase.contains(".mp4")) {
            return 1
        }

        // Here && binds tighter than ||, so each line is a separate alternative. The last
        // alternative needs no provider, so any provider gets 2 for that m3u8 pattern.
        if (provider.contains("STREAM") && urlLowercase.contains("mime") && urlLowercase.contains("mp4") && !urlLowercase.contains("ads.com")
            || provider.contains("F1S-BIN") && urlLowercase.contains("v.mp4") && urlLowercase.contains("bin.co") && !urlLowercase.contains("nline")
            || provider.contains("VID") && urlLowercase.contains("mp4") && urlLowercase.contains("validto") && !urlLowercase.contains("ads.com") && !urlLowercase.contains(initialUrl)&& urlLowercase.contains("videos2")
            || urlLowercase.contains("m3u8") && urlLowercase.contains("dailymotion") && !urlLowercase.contains("dmxle")
        ) {
            return 2
        }else if(provider == "F1A" && urlLowercase.contains("content-na.drive.amazonaws") && (urlLowercase.contains("download") || urlLowercase.contains("share"))){
            return 3
        }else if(!urlLowercase.contains(".gif") && provider.contains("F1C-ZON") && urlLowercase.contains("content-na.drive.amazonaws")
            || provider == "F1C-DRIVE" && urlLowercase.contains("googleusercontent") && urlLowercase.contains("download")){
            return 1

        } else if ((provider == "F1C" || provider == "F1C-2" || provider== "A3" || provider.contains("F1S") && !provider.contains("F1S-MS") && !provider.contains("F1S-BIN") || provider== "F1NIX" || provider== "FMP4") && urlLowercase.endsWith("mp4") && !urlLowercase.contains("ads.com") && urlLowercase != initialUrl){
            // Example: provider F1S with a URL ending in mp4 that contains mediafire returns 4,
            // while F1S-TAPE with the same URL returns 2.
            if (provider == "F1S" && urlLowercase.contains("mediafire")){
                return 4
            }
            return 2
        } else if (((provider == "F1C" || provider == "F1C-2" || provider=="A3" || provider.contains("F1S") && !provider.contains("F1S-MS"))  || provider== "F1NIX" || provider== "FMP4") && urlLowercase.contains("googleapis.com") && urlLowercase.contains(".mp4") && urlLowercase != initialUrl){
            return 2
        }
        else if (!urlLowercase.contains(".gif") && provider.contains("F1")  && !provider.contains("F1S-MS") && urlLowercase.contains("mediafire") && !provider.contains("F1B") && !provider.contains("ZON") && !provider.contains("DRIVE")) {
            return when {
                (urlLowercase.contains("download") && urlLowercase.contains("mp4") && !urlLowercase.contains("ads.com"))
                        || urlLowercase.endsWith(".mp4")
                        || (urlLowercase.contains("mediafire.com") && urlLowercase.contains("download") && !urlLowercase.contains("ads.com"))
                -> 1

                else -> 0
            }
        }
        else if (provider.contains("FJK")) {
            // Any FJK provider returns from this branch, so the branches below are never tried for
            // it.
            return when {
                (urlLowercase.contains("nance") && urlLowercase.contains("mp4"))
                        || (urlLowercase.contains("olive-tree") && urlLowercase.contains("mp4"))
                        || (urlLowercase.contains("crabapple") && urlLowercase.contains("mp4"))
                        || (urlLowercase.contains("fruithosted") && urlLowercase.contains("mp4"))
                        || (urlLowercase.endsWith("mp4") && urlLowercase != initialUrl)
                        || urlLowercase.contains("fruithosted.net/dl/n")
                -> 1

                else -> 0
            }
        }
        else if ((provider.contains("FMM") || provider.contains("FRU")) && urlLowercase.contains("xx.fbcdn.net") && urlLowercase.contains(".mp4")) {
            return 1

        } else if ((provider.contains("FY")  && urlLowercase.contains("downloader.disk.yandex") && urlLowercase.contains("type=video") && urlLowercase.contains("mp4"))
            || (provider== "RANDOM" && (urlLowercase.contains("mp4") || urlLowercase.contains("webm")))
        ) {
            return 1
        }
        else if (provider.contains("FIRE") && urlLowercase.contains("mediafire")  ) {
            if (( !urlLowercase.contains("ads")) && !urlLowercase.contains(".css") && !urlLowercase.contains("static.")) {
                if (urlLowercase.endsWith("download") && (urlLowercase.endsWith(".mp4") ||  errorCount == 4 && urlLowercase.contains("mp3"))) {
                    if (provider!="FIRE-3") return 2
                    if (urlLowercase.contains("repair")) return 0
                    if (!urlLowercase.contains("repair") && urlLowercase.contains("file")) return 2
                } else if (urlLowercase.contains("download")) {
                    // The chain reduces to this: not FIRE-3 gives 2, FIRE-3 with "repair" gives 0,
                    // and otherwise 2. For example, FIRE-3 with ".../file/download" gives 2.
                    return if (provider!="FIRE-3") 2 else if (urlLowercase.contains("repair")) 0 else if(!urlLowercase.contains("repair")) 2 else 0
                }
            }
            // When no download URL matched, scripts are injected to hide page elements and press
            // the popup and cookie buttons. Each runs in its own loadUrl call. Exceptions are
            // ignored and the method still returns 0.
            try {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[1].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[2].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementById('upsellBox').style.display='none';})()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('popsok')[0].click(); })()")
                view.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').click();})()")
                view.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').style.display='none';})()")
            }catch(e: Exception){}
        }
        return 0
    }

    /**
     * Asks checkExternalPlayer with mode 3 and the original page URL, and leaves the screen only
     * when it reports the page as handled. Otherwise it can only raise the install dialog through
     * the callback.
     */
    fun handleBackAction(context: Context, navController: NavController) {
        val urlUnicode = videoInfo.value.originalUrl
        val handled = providersUseCase.checkExternalPlayer(context, urlUnicode, 3) { name, ref -> showInstallApp(name, ref) }
        if (handled) navController.popBackStack()
    }

    /**
     * Does nothing while videoUrl is blank. A new model is built from these fields only, so every
     * other field takes the model's defaults.
     */
    fun navigateToPlayer(navController: NavController, useCast: Boolean) {
        if (videoInfo.value.videoUrl.isNotBlank()) {
            val player = videoInfo.value.player
            val originalUrl = videoInfo.value.originalUrl
            val videoUrl = videoInfo.value.videoUrl
            val animeName = videoInfo.value.animeName
            val animeId = videoInfo.value.animeId
            val episodeId = videoInfo.value.episodeId
            val nextEpisodeId = videoInfo.value.nextEpisodeId
            val episodeName = videoInfo.value.episodeName

            val model = VideoInfoModel(
                player = player,
                originalUrl = originalUrl,
                animeName = animeName,
                animeId = animeId,
                episodeName = episodeName,
                episodeId = episodeId,
                nextEpisodeId = nextEpisodeId,
                videoUrl = videoUrl
            )
            // The route type goes in as the first argument of copy. Popping up to the current
            // route inclusively removes this screen, so back from the player skips it. If there is
            // no current route, "" is used.
            val route = if (useCast) model.copy(PlayerRouteType.CAST) else model.copy(PlayerRouteType.NATIVE)
            val routeCode = navController.currentBackStackEntry?.destination?.route ?: ""
            navController.navigate(route) {
                popUpTo(routeCode) { inclusive = true }
            }
        }
    }

    /**
     * Picks which rule string matchProviderRule reads. Any other value gives empty rules and so
     * -1.
     */
    private object ProviderRuleSource {
        const val PRIMARY = 0
        const val ALT = 1
    }

    // Rules are comma separated; each one is "provider[*provider]|c-|e-|n- conditions|r-result".
    fun matchProviderRule(
        source: Int,
        urlLowercase: String,
        provider: String
    ): Int {
        val ruleSource = when (source) {
            ProviderRuleSource.PRIMARY -> providerRules.orEmpty()
            ProviderRuleSource.ALT -> altProviderRules.orEmpty()
            else -> ""
        }
        val entries = ruleSource.takeIf {it.isNotEmpty()}?.split(",")
        if (entries.isNullOrEmpty()) return -1

        for (entry in entries) {
            val blocks = entry.split("|")
            if (blocks.isEmpty()) continue

            // Matching is exact. "*" only separates alternative provider names and is not a
            // wildcard.
            val whitelisted = blocks[0] == provider ||
                    (blocks[0].contains("*") && blocks[0].split("*").any { it == provider })

            if (whitelisted) {
                var matched = false
                // Conditions are the blocks between the first and the last. An entry with no
                // conditions, such as "F1C|r-1", leaves matched false and never returns its
                // result.
                for (i in 1 until blocks.size - 1) {
                    matched = when {
                        blocks[i].startsWith("c-") ->
                            urlLowercase.contains(blocks[i].substring(2))
                        blocks[i].startsWith("e-") ->
                            urlLowercase.endsWith(blocks[i].substring(2))
                        blocks[i].startsWith("n-") ->
                            !urlLowercase.contains(blocks[i].substring(2))
                        else -> false
                    }
                    // A failed condition ends this entry, so later entries for the same provider
                    // are still tried.
                    if (!matched) break
                }
                // substring(2) drops the first two characters whether or not the block starts with
                // "r-". Text after that which is not a number throws from toInt.
                if (matched && blocks.last().contains("r-")
                ) {
                    return blocks.last().substring(2).toInt()
                }
            }
        }
        return -1
    }

    /**
     * The remembered choice is saved asynchronously as index + 1. Index 1 acts only for F1S-TAPE,
     * and any index not listed only clears loading. setLoading(false) runs right after dispatch,
     * even for actions that work in the background.
     */
    fun handleProviderAction(index: Int, navController: NavController, context: Context, remember: Boolean) {
        if (remember) {
            viewModelScope.launch { videoSettings.setAlwaysPlayWith(index + 1) }
        }
        when (index) {
            -1, 0 -> {
                navigateToPlayer(navController, false)
            }
            2 -> {
                openExternal(context, true)
            }
            4 -> {
                providersUseCase.checkExternalPlayer(context, videoInfo.value.videoUrl, 1) { name, ref -> showInstallApp(name, ref) }
            }
            3 -> {
                commonFunctions.playVideoExternal(context, videoInfo.value.videoUrl)
            }
            1 -> {
                if(videoInfo.value.player.contains("F1S-TAPE")) navigateToPlayer(navController, false)
            }
            6 -> {
                providersUseCase.checkExternalPlayer(context, videoInfo.value.videoUrl, 0) { name, ref -> showInstallApp(name, ref) }
            }
            5 -> navigateToPlayer(navController, true)
            7 -> showMirrorCastDialog.value = true
            8 -> handleBackAction(context, navController)
        }
        setLoading(false)
    }

    /**
     * Downloads in the app only when handleExternalPlayer returns true.
     */
    fun openExternal(context: Context, clearOldLinks: Boolean) {
        val handled = providersUseCase.handleExternalPlayer(videoInfo.value, context)
        // Providers with a download page of their own were opened there; the others download the
        // detected stream in the app.
        if (handled){
            startDownload(context, true)
        }
    }

    /**
     * The alert appears only for the first call while attemptIndex is 1, and errorType 0 picks the
     * "may have expired" message. errorType 1 also requests providers once, with the flag set
     * before the call. The result and any exception are ignored.
     */
    fun showProviderError(errorType: Int) {
        if (attemptIndex.intValue == 1) {
            val count = ++notFoundCount.intValue
            if (count == 1) {
                val messageFicha = if(errorType ==0){
                    "Es posible haya expirado este proveedor para el episodio o no se pudiera cargar al completo, intente dando clic en el botón de refrescar parte superior, si vuelve aparecer este mensaje fue removido por la dueña de contenido u otra entidad. Favor de intentar con un proveedor diferente como FJK, F1C-2, FHD, etc"
                }else{
                    "Lamentablemente este contenido fue Removido por la dueña del contenido, por tienda o alguna otra entidad. Favor de intentar con un proveedor diferente como FJK, F1C-2, FIRE-2, etcFavor de intentar con un proveedor diferente como FJK, F1C-2, F1S-TAPE, etc "
                }
                alertViewModel.show("¡Atención!", messageFicha)
                if (errorType==1 && !notExistHandled.value) {
                    viewModelScope.launch {
                        try {
                            notExistHandled.value = true
                            val result = providersUseCase.requestProviders(videoInfo.value)
                            when (result) {
                                is GeneralResponse.Success -> {  }
                                is GeneralResponse.Error -> {  }
                            }
                        } catch (e: Exception) {  }
                    }
                }
            }
        }
    }

    /**
     * Stores what installApp needs and opens the dialog. The option uses the same numbering as the
     * when in installApp.
     */
    fun showInstallApp(appName: String, option: Int) {
        installAppPackage.value = appName
        installAppOption.intValue = option
        showInstallAppDialog.value = true
    }

    /**
     * Option 2 and any unknown value fall through to the else package. Opening the market URI
     * shows the store listing, and the dialog is then closed.
     */
    fun installApp(context: Context) {
        // Misma referencia que checkExternalPlayer: 0 MX, 1 Web Video Cast, 2 ADM, 3 Brave
        val packageName = when (installAppOption.intValue) {
            0 -> "com.mxtech.videoplayer.ad"
            1 -> "com.instantbits.cast.webvideo"
            3 -> "com.brave.browser"
            else -> "com.dv.adm"
        }
        commonFunctions.openUrl(context, "market://details?id=$packageName")
        showInstallAppDialog.value = false
    }

    fun setBarVisible(visible: Boolean) {
        updateVideoInfo { copy(showBar = visible) }
    }

    fun showPlayOptions(show: Boolean) {
        showPlayOptionDialog.value = show
    }

    /**
     * internal picks mode 0 and external picks mode 1. Loading state, alerts and install prompts
     * come back through the three callbacks.
     */
    fun startDownload(context: Context, internal: Boolean) {
        providersUseCase.downloadVideo(
            context, if (internal) 0 else 1, viewModelScope,
            // The download takes lastUrl: the detected stream, as the native player hands it over.
            videoInfo.value.let { it.copy(lastUrl = it.videoUrl) },
            { setLoading(it) },
            { title, message -> alertViewModel.show(title, message) },
            { name, ref -> showInstallApp(name, ref) }
        )
    }

    /**
     * Ignores both arguments and only opens the play-options dialog.
     */
    fun openEpisodeOptions(context: Context, navController: NavController) {
        showPlayOptions(true)
    }

    fun openNextEpisode(navController: NavController, info: VideoInfoModel) {
        // Sin siguiente episodio no hay a dónde ir
        if (info.nextEpisodeId <= 0) return
        // The current screen is popped first, so the next episode replaces it instead of stacking
        // on top.
        navController.popBackStack()
        navController.navigate(
            EpisodeForProviders(info.episodeName, info.animeName, "", info.nextEpisodeId, info.animeId, false)
        )
    }

    fun shareVideo(activity: android.app.Activity, info: VideoInfoModel) {
        // The shared URL is the first non-blank of the share data, the stream URL and the original
        // page URL.
        val url = info.infoShareVideoData.ifBlank { info.videoUrl.ifBlank { info.originalUrl } }
        val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(android.content.Intent.EXTRA_TEXT, "${info.animeName} ${info.episodeName}\n$url")
        }
        activity.startActivity(android.content.Intent.createChooser(intent, "Compartir"))
    }

    fun openDetails(navController: NavController, info: VideoInfoModel) {
        // Without a positive animeId no navigation happens.
        if (info.animeId > 0) navController.navigate(Routes.SynopsisArgs(animeId = info.animeId, episodeId = info.episodeId))
    }

    /**
     * Only hides the dialog; reloadMode stays as it was.
     */
    fun dismissReloadDialog(context: Context) {
        showReloadDialog.value = false
    }

    /**
     * Any option other than 0 keeps reloadMode and only hides the dialog.
     */
    fun onReloadOption(option: Int, context: Context) {
        // 0: recargar sin el modo alterno, 1: mantener la página
        if (option == 0) reloadMode.intValue = 0
        showReloadDialog.value = false
    }

    fun onRetryOption(option: Int, context: Context, navController: NavController, webView: androidx.compose.runtime.MutableState<WebView?>) {
        // The dialog closes first, whatever the option. Options 0 and 3 clear the WebView and
        // leave the screen, 1 reloads with the current reloadMode, 2 resets the mode before
        // reloading, and any other value only closes the dialog.
        showRetryDialog.value = false
        when (option) {
            0, 3 -> {
                clearWebView(webView)
                navController.popBackStack()
            }
            1 -> reloadVideo(this, webView, context)
            2 -> {
                reloadMode.intValue = 0
                reloadVideo(this, webView, context)
            }
        }
    }
}
