/*
 * Builds the full-screen screen that hosts the provider WebView. It hides the system bars, creates
 * one WebView wired to VideoWebViewClient and the HtmlViewer bridge, and layers the top bar and
 * the view model's dialogs over it. When KindDevice.isTablet is true, a focusable modifier turns
 * D-pad keys into a drawn cursor with synthetic taps, and letter keys into shortcuts for the bar
 * actions. The top-level helpers carry the detection flow: the client hands found links to
 * processLoadedUrl and loadVideoHtml, while the back, quit and reload actions go through
 * clearWebView and reloadVideo.
 */
package aplicaciones.paleta.legionanimexs.prowebviews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.OptionsDialog
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.views.MirrorCastDialog
import aplicaciones.paleta.legionanimexs.prowebviews.ui.views.PlayOptionDialog
import aplicaciones.paleta.legionanimexs.prowebviews.ui.views.TopWebBar
import aplicaciones.paleta.legionanimexs.videoplayers.ui.views.InstallAnotherAppDialog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The WebView's factory loads currentUrl from the state once, at creation. The AndroidView update
 * block then loads originalUrl on each update pass, so both loads happen on first display.
 */
@SuppressLint("ClickableViewAccessibility")
@Composable
fun WebViewScreen(
    model: VideoLinkProcessViewModel,
    originalUrl: String,
    navController: NavController
) {
    val osTablet: Boolean = KindDevice.isTablet

    /** VIEW MODEL + STATE **/
    val videoInfoState: State<VideoInfoModel> = model.videoInfo.collectAsState()

    /** COMMON DATA **/
    val mContext: Context = LocalContext.current
    // The cast requires the composition's context to be the Activity itself; any other context
    // throws ClassCastException here.
    val mActivity: Activity = mContext as Activity // GET FROM CONTEXT
    // The holder is filled with the WebView's settings at creation and shared with
    // VideoWebViewClient, whose repair branch can replace its contents.
    val webSettings = Ref.ObjectRef<WebSettings>()

    /** FOCUS MANAGER **/
    val focusRequester: FocusRequester = remember { FocusRequester() }

    /** REMOTE CURSOR **/
    val configuration: Configuration = LocalConfiguration.current
    // Obtener la densidad del dispositivo
    val screenDensity: Float = LocalDensity.current.density
    // Calcular el ancho y la altura real en píxeles
    val screenWidthInDp: Int = configuration.screenWidthDp
    val screenHeightInDp: Int = configuration.screenHeightDp
    val screenWidthInPx: Float = screenWidthInDp * screenDensity
    val screenHeightInPx: Float = screenHeightInDp * screenDensity
    // The cursor starts at the screen centre and is remembered once. Example: 411 by 891 dp at
    // density 2.625 gives about 1079 by 2339 px, so the cursor starts near (539, 1169). Each up or
    // down press moves it a 28th of the height, about 83.5 px here; left and right move it a fixed
    // 12.5 px.
    val offset: MutableState<Offset> = remember {
        mutableStateOf(Offset(screenWidthInPx / 2, screenHeightInPx / 2))
    }

    /** WEB VIEW **/
    val webView: MutableState<WebView?> = remember { mutableStateOf(null) }

    // Calcular el tamaño de paso en píxeles
    val stepSizeY: Float = screenHeightInPx / 28

    /** STATUS BAR **/
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        // From API 30 the bars are hidden through the insets controller of the content view; older
        // versions use the deprecated full-screen window flag. This block runs on every
        // recomposition, not once.
        val insetsController = WindowCompat.getInsetsController(
            mActivity.window, mActivity.window?.decorView?.findViewById<View>(
                android.R.id.content
            )!!
        )

        insetsController.hide(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.navigationBars()
                    or WindowInsetsCompat.Type.captionBar()
        )
    } else {
        @Suppress("DEPRECATION")
        mActivity.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /** DISPOSAL **/
    DisposableEffect(Unit) {
        // Keyed on Unit, the effect runs once per entry into composition. The returned
        // WebViewDisposable restores the bars and orientation when the screen leaves.
        val window = mActivity.window
        val insetsController = WindowCompat.getInsetsController(
            window, window.decorView
        )

        WebViewDisposable(navController, mActivity, window, insetsController, webView)
    }

    /** BACK HANDLER **/
    BackHandler {
        // The WebView is destroyed before the pop, so no page keeps playing behind the previous
        // screen.
        clearWebView(webView)
        navController.popBackStack()
    }

    /** MODIFIER **/
    val modifierBase = Modifier
    // Key handling exists only on tablets. Each listed key is consumed on key-down; other keys and
    // all key-up events return false and pass on.
    val modifierOsDependent = if (osTablet) {
        Modifier
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent(onKeyEvent = { eventKey ->
                return@onKeyEvent when (eventKey.type) {
                    KeyEventType.KeyDown -> {
                        when (eventKey.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Moves are clamped to the screen: y stays between 0 and the
                                // height minus 25 px, and x between 0 and the width minus 25 px.
                                offset.value = getPointerOffset(offset)
                                    .copy(y = (offset.value.y - stepSizeY).coerceAtLeast(0f))
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                offset.value = getPointerOffset(offset)
                                    .copy(y = (offset.value.y + stepSizeY).coerceAtMost(screenHeightInPx - 25))
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                offset.value = getPointerOffset(offset)
                                    .copy(x = (offset.value.x - 12.5f).coerceAtLeast(0f))
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                offset.value = getPointerOffset(offset)
                                    .copy(x = (offset.value.x + 12.5f).coerceAtMost(screenWidthInPx - 25))
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_CENTER -> {
                                // The centre key sends a down event and an up event stamped 100 ms
                                // apart at the cursor's pixel offset, used directly as the touch
                                // position in the WebView. Both events are recycled after
                                // dispatch.
                                webView.value?.let {
                                    val downTime = SystemClock.uptimeMillis()
                                    val eventTime = SystemClock.uptimeMillis()
                                    val x = getPointerOffset(offset).x
                                    val y = offset.value.y
                                    val metaState = 0
                                    // Create a MotionEvent to represent a touch
                                    val downEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime,
                                        MotionEvent.ACTION_DOWN,
                                        x,
                                        y,
                                        metaState
                                    )
                                    val upEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime + 100,
                                        MotionEvent.ACTION_UP,
                                        x,
                                        y,
                                        metaState
                                    )
                                    // Dispatch the MotionEvent to the WebView
                                    it.dispatchTouchEvent(downEvent)

                                    it.dispatchTouchEvent(upEvent)
                                    // Recycle the MotionEvent object
                                    downEvent.recycle()
                                    upEvent.recycle()
                                }
                                true
                            }
                            KeyEvent.KEYCODE_S -> {
                                if (model.videoInfo.value.showDownload) {
                                    model.startDownload(mContext, true)
                                }
                                true
                            }
                            KeyEvent.KEYCODE_D -> {
                                if (model.videoInfo.value.showPlay) {
                                    model.showRetryDialog.value = true
                                }
                                true
                            }
                            KeyEvent.KEYCODE_R -> {
                                reloadVideo(model, webView, mContext)
                                true
                            }
                            KeyEvent.KEYCODE_H -> {
                                navController.navigate(Routes.InstructionsHelp(1))
                                true
                            }
                            KeyEvent.KEYCODE_Q -> {
                                // This modifier only exists when osTablet is true, so the test
                                // always passes and Q always leaves the screen.
                                if (model.videoInfo.value.showBar || osTablet) {
                                    clearWebView(webView)
                                    navController.popBackStack()
                                }
                                true
                            }
                            KeyEvent.KEYCODE_B -> {
                                model.setBarVisible(!model.videoInfo.value.showBar)
                                true
                            }
                            KeyEvent.KEYCODE_F -> {
                                model.openEpisodeOptions(mContext, navController)
                                true
                            }
                            KeyEvent.KEYCODE_K -> {
                                // K taps at the cursor the same way the centre key does, reading x
                                // straight from offset instead of through getPointerOffset, which
                                // returns the same value.
                                val xPx = offset.value.x
                                val yPx = offset.value.y

                                val metaState = 0

                                val downTime = SystemClock.uptimeMillis()
                                val eventTime = SystemClock.uptimeMillis()

                                // Send the touch events to the WebView
                                webView.value?.let {
                                    // Create MotionEvent for the touch down
                                    val downEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime,
                                        MotionEvent.ACTION_DOWN,
                                        xPx,
                                        yPx,
                                        metaState
                                    )

                                    // Create MotionEvent for the touch up
                                    val upEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime + 100,  // Slight delay to simulate touch duration
                                        MotionEvent.ACTION_UP,
                                        xPx,
                                        yPx,
                                        metaState
                                    )

                                    it.dispatchTouchEvent(downEvent)
                                    it.dispatchTouchEvent(upEvent)

                                    // Recycle the MotionEvent to reduce memory usage
                                    downEvent.recycle()
                                    upEvent.recycle()
                                }

                                true
                            }
                            else -> false
                        }
                    }
                    else -> {
                        false
                    }
                }
            })
    } else { Modifier }

    /** BOX **/
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(modifierBase)
            .then(modifierOsDependent),
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { context: Context ->
                /// WEB VIEW
                if (webView.value == null) {
                    // The WebView is built once and kept in webView state. A later factory call
                    // reuses it instead of creating a second client and bridge; after clearWebView
                    // nulls the state, a new one would be built.
                    WebView(context).apply {
                        loadUrl(videoInfoState.value.currentUrl)
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = false
                        // DOM storage starts off and is turned on only when haveToEnableDomStorage
                        // is set.
                        settings.domStorageEnabled = false
                        settings.javaScriptEnabled = true
                        settings.allowFileAccess = true
                        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

                        if (videoInfoState.value.haveToEnableDomStorage) {
                            settings.domStorageEnabled = true
                        }

                        // The shared holder now refers to this view's settings, which
                        // VideoWebViewClient can edit later.
                        webSettings.element = settings
                        if (videoInfoState.value.acceleration) {
                            setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        } else {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        }

                        // The client receives this same WebView, so its loadUrl calls act on the
                        // page it is observing.
                        webViewClient = VideoWebViewClient(
                            viewModel = model,
                            webView = this,
                            videoInfoState = videoInfoState,
                            context = mContext,
                            webSettings = webSettings
                        )

                        // The bridge is registered as HtmlViewer, the name the client's injected
                        // script calls.
                        addJavascriptInterface(VideoHtmlBridge(
                            viewModel = model,
                            videoInfoState = videoInfoState), "HtmlViewer")

                        // Add a touch listener to handle touch events
                        setOnTouchListener { _, event ->
                            when (event.action) {
                                // Each touch-down shows the bar when no bare player page is active
                                // and hides it while one is; loadVideoHtml sets activePlayer and
                                // reloadVideo clears it. Returning false lets the WebView still
                                // receive the touch.
                                MotionEvent.ACTION_DOWN -> {
                                    // Reset el estado de la barra en touch
                                    model.setBarVisible(!model.activePlayer.value)
                                    false
                                }
                                else -> false // Let the WebView handle other events
                            }
                        }

                        webView.value = this
                    }
                } else {
                    webView.value!!
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { webView: WebView ->
                webView.loadUrl(originalUrl)
            }
        )

        /** REMOTE CURSOR DRAW **/
        if (osTablet) {
            // The clip to CircleShape rounds the rectangular background, so a half-transparent 24
            // dp circle is drawn whose top-left corner sits at the cursor offset; synthetic taps
            // land at that corner, not at the circle's centre.
            Box( // Pointer
                modifier = modifierBase.align(Alignment.TopStart)
                    .offset {
                        IntOffset(offset.value.x.toInt(), offset.value.y.toInt())
                    }
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(
                        color = Color.Black.copy(alpha = 0.5f),
                        shape = RectangleShape
                    )
            )
        }

        /** DIALOGS **/
        // ALERT
        AlertView(
            alert = model.alertViewModel.getMessage(),
            confirmText = "Aceptar",
            onConfirmClick = { model.alertViewModel.hide() },
            onDismissClick = { model.alertViewModel.hide() }
        )

        // TOP BAR
        if (model.showTopBar.value) {
            TopWebBar(
                model,
                modifierBase
                    .fillMaxSize(fraction = 1f)
                    .padding(top = 4.dp, bottom = 4.dp)
                    .align(Alignment.TopCenter),
                {
                    // Closing from the bar acts only while the bar is visible or on tablets,
                    // matching the Q key.
                    if (model.videoInfo.value.showBar || osTablet) {
                        clearWebView(webView)
                        navController.popBackStack()
                    }
                },
                { model.openNextEpisode(navController, videoInfoState.value) },
                { model.setBarVisible(!videoInfoState.value.showBar) },
                { model.shareVideo(mActivity, videoInfoState.value) },
                { reloadVideo(model, webView, mContext) },
                {
                    if (videoInfoState.value.showDownload) {
                        model.startDownload(mContext, true)
                    }
                },
                {
                    if (videoInfoState.value.showDownload) {
                        model.startDownload(mContext, false)
                    }
                },
                {
                    if (videoInfoState.value.showPlay) {
                        model.showRetryDialog.value = true
                    }
                },
                { model.openDetails(navController, videoInfoState.value) },
                { model.openEpisodeOptions(mContext, navController) }
            )
        }

        // RELOAD OPTIONS
        if (model.showReloadDialog.value) {
            OptionsDialog(
                stringResource(R.string.what_about),
                listOf(R.string.reload, R.string.no_reload),
                { model.dismissReloadDialog(mContext) },
                { option -> model.onReloadOption(option, mContext) }
            )
        }

        // MIRROR CAST
        if (model.showMirrorCastDialog.value) {
            MirrorCastDialog(
                context = mContext,
                onDismiss = { model.showMirrorCastDialog.value = false }
            )
        }
        // INSTALL ANOTHER APP
        if (model.showInstallAppDialog.value) {
            InstallAnotherAppDialog(
                variant = model.installAppOption.intValue,
                appName = model.installAppPackage.value,
                wantToInstall = { model.installApp(mContext) },
                onDismiss = { model.showInstallAppDialog.value = false }
            )
        }
        // PLAY PLAYER
        if (model.showPlayOptionDialog.value) {
            PlayOptionDialog(
                optionSelect = model.playOption.intValue,
                videoInfo = videoInfoState.value,
                onOptionSelected = { option, external ->
                    model.handleProviderAction(option, navController, mContext, !external)
                },
                onDismiss = { model.showPlayOptionDialog.value = false }
            )
        }
        // RETRY CONNECTION
        if (model.showRetryDialog.value) {
            // The retry dialog receives the WebView state so onRetryOption can act on the current
            // view.
            OptionsDialog(
                stringResource(R.string.what_about),
                listOf(
                    R.string.change_provider,
                    R.string.repack,
                    R.string.repack_default,
                    R.string.return_action
                ),
                { model.showRetryDialog.value = false },
                { option -> model.onRetryOption(option, mContext, navController, webView) }
            )
        }
    }
}

/**
 * Stops, blanks, pauses and destroys the WebView, then nulls the shared state. A second call finds
 * null and only sets null again. Any exception is swallowed; if one is thrown before the last
 * step, the state keeps its old reference.
 */
fun clearWebView(
    webView: MutableState<WebView?>
) {
    try {
        webView.value?.let {
            it.stopLoading()
            it.clearHistory()
            it.loadUrl("about:blank")
            it.onPause()
            it.removeAllViews()
            it.destroy()
        }
        webView.value = null
    } catch (e: Exception) { }
}

/**
 * Escapes the characters that could end or break out of the double-quoted src attribute in
 * loadVideoHtml. & is replaced first so the entities added after it are not escaped twice.
 * Example: a?b=1&c="x" becomes a?b=1&amp;c=&quot;x&quot;.
 */
private fun escapeHtmlAttribute(value: String): String {
    return value
        .replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
}

fun getPointerOffset(
    offset: MutableState<Offset>
): Offset {
    return offset.value
}

/**
 * Resets detection by replacing the state with a fresh VideoInfoModel. Only the player code,
 * original URL and the anime and episode names and ids are kept; found, videoUrl, counters and
 * flags fall back to the model's defaults. It then reloads originalUrl in the WebView.
 */
fun reloadVideo(
    model: VideoLinkProcessViewModel,
    webView: MutableState<WebView?>,
    mContext: Context
) {
    // RELOAD STATE
    model.activePlayer.value = false
    val infoFlow: MutableStateFlow<VideoInfoModel> = model.mutableVideoInfo
    val info = model.videoInfo.value
    infoFlow.value = VideoInfoModel(

        player = info.player,
        originalUrl = info.originalUrl,
        animeName = info.animeName,
        animeId = info.animeId,
        episodeName = info.episodeName,
        episodeId = info.episodeId,
        nextEpisodeId = info.nextEpisodeId
    )

    // reloadMode flips between 1 and 0 on each call, so reloads alternate. Example: at 1, cache,
    // form data, cookies and settings are reset before loading, and the value becomes 0; the next
    // call only loads and calls reload(), and the value becomes 1 again.
    val optionNumber: MutableIntState = model.reloadMode

    if (optionNumber.intValue == 1) {
        webView.value?.let {
            // JavaScript is switched off while the stored data is cleared and switched back on
            // with the settings below.
            it.settings.javaScriptEnabled = false
            it.clearCache(true)
            it.clearFormData()
            it.clearMatches()

            CookieManager.getInstance().apply {
                removeAllCookies(null)
                flush()
            }

            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            it.settings.apply {
                // A fixed desktop user agent replaces the WebView's own for all later loads in
                // this view.
                userAgentString = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.111 Safari/537.36"
                loadWithOverviewMode = true
                useWideViewPort = false
                javaScriptEnabled = true
                allowFileAccess = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }
        }
    }

    webView.value?.let {
        // Timers are paused around the load; in mode 0, reload() is issued right after loadUrl.
        it.pauseTimers()
        it.loadUrl(model.videoInfo.value.originalUrl)

        if (optionNumber.intValue == 0) it.reload()

        it.resumeTimers()
    }

    // With avoidDoubleProcessVideo set, processLoadedUrl keeps the earlier videoUrl when the next
    // captured URL contains text/html.
    model.avoidDoubleProcessVideo.value = true
    optionNumber.intValue = 1 - optionNumber.intValue

    Toast.makeText(mContext, mContext.getString(R.string.trying_out), Toast.LENGTH_SHORT).show()
}

/**
 * Records a captured link and decides whether to show the play options, but only while
 * timeFireLoad is 0; otherwise it does nothing.
 */
fun processLoadedUrl(
    model: VideoLinkProcessViewModel,
    url: String
) {
    val topBarVisible = model.showTopBar

    val timeFireLoad: Int = model.videoInfo.value.timeFireLoad

    if (timeFireLoad == 0) {
        // La url capturada es el vídeo que se reproduce, descarga o transmite (videoUrl).
        model.updateVideoInfo {
            // The captured URL becomes videoUrl, except for a text/html URL after a reload, which
            // keeps the previous videoUrl.
            copy(videoUrl = if (url.contains("text/html") && model.avoidDoubleProcessVideo.value) videoUrl else url)
        }
        model.updateVideoInfo { copy(found = true) }

        // When a lastUrl is stored, for example by onLoadResource result 4, the same text/html
        // rule is applied again and lastUrl becomes the data to share.
        if (model.videoInfo.value.lastUrl.isNotBlank() && model.videoInfo.value.found) {
            var urlToProcess: String = url
            if (urlToProcess.contains("text/html")
                && model.avoidDoubleProcessVideo.value) {
                urlToProcess = model.videoInfo.value.videoUrl
            }
            model.updateVideoInfo { copy(videoUrl = urlToProcess) }

            val lastUrl: String = model.videoInfo.value.lastUrl
            model.updateVideoInfo { copy(infoShareVideoData = lastUrl) }
        }

        val option: Int = model.videoInfo.value.operation
        val playerName: String = model.videoInfo.value.player

        // Operation 3 resets playOption to 0 and always opens the play options. Otherwise, with
        // the top bar visible and an operation other than 1, codes without F3 or F0 open them; F3
        // codes open them only when the operation is not 4 and playOption is not -1. Example:
        // operation 2, bar visible, code F3, playOption 0 fails the second test and passes the
        // third.
        if (option == 3) {
            model.playOption.intValue = 0
            model.showPlayOptions(true)
        } else if (option != 1
            && topBarVisible.value
            && !(playerName.contains("F3")
                    || playerName.contains("F0"))
        ) {
            model.showPlayOptions(true)
        } else if (option != 1
            && option != 4
            && topBarVisible.value
            && model.playOption.intValue != -1
            && !playerName.contains("F0")
        ) {
            model.showPlayOptions(true)
        }

        // Codes containing FIRE also set saveFire once a link is recorded.
        if (model.videoInfo.value.player.contains("FIRE")) {
            model.updateVideoInfo { copy(saveFire = true) }
        }
    }
}

/**
 * Replaces the page with a minimal black page holding one autoplaying video element for videoUrl,
 * and sets activePlayer so touches hide the bar. Codes containing FIRE get this page only once,
 * guarded by passByVideoHtml; other codes get it on every call.
 */
fun loadVideoHtml(
    videoInfoState: State<VideoInfoModel>,
    videoUrl: String,
    view: WebView,
    model: VideoLinkProcessViewModel
) {
    model.activePlayer.value = true

    // The URL passes through escapeHtmlAttribute so that quotes or angle brackets in it cannot end
    // the src attribute.
    val html = """
        <html>
            <style>
                html, body {
                    background: black; height: 100%;
                    overflow: hidden;
                }
                * {
                    margin: 0;
                    padding: 0;
                }
                .pk_video {
                    background-color: black !important;
                }
                video {
                    height: 100%;
                    width: 100%;
                }
            </style>
            <body>
                <video class="pk_video" controls autoplay>
                    <source type="video/mp4" src="${escapeHtmlAttribute(videoUrl)}">
                </video>
            </body>
        </html>
    """.trimIndent()

    view.setBackgroundColor(android.graphics.Color.BLACK)
    if (videoInfoState.value.player.contains("FIRE")
        && videoInfoState.value.passByVideoHtml == 0) {
        model.updateVideoInfo { copy(passByVideoHtml = 1) }
        // Base64 encoding keeps characters such as # and % in the markup from being read as URL
        // syntax by loadData.
        view.loadData(
            Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html", "base64"
        )
    } else if (!videoInfoState.value.player.contains("FIRE")) {
        view.loadData(
            Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html", "base64"
        )
    }

    // A play() call is also issued right after loading, unless avoidDoubleSound is set or the code
    // contains 4.
    if (!videoInfoState.value.avoidDoubleSound
        && !videoInfoState.value.player.contains("4")
    ) {
        view.loadUrl(
            "javascript:(function() { document.getElementsByTagName('video')[0].play(); })()"
        )
    }
}
