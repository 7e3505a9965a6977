/*
 * Drives a WebView through a video provider's pages until it finds a playable video link. All
 * progress lives in the shared VideoInfoModel: this client writes it through updateVideoInfo and
 * reads it back through videoInfoState. onLoadResource classifies each loaded resource with
 * checkUrl and, on a hit, records the link through processLoadedUrl or swaps the page for a bare
 * video player through loadVideoHtml. onPageFinished counts blank-page finishes to move the FIRE
 * code to FIRE-2, sends the page HTML to the HtmlViewer bridge and injects per-player click
 * scripts. shouldInterceptRequest answers blocked requests with an empty body, and
 * shouldOverrideUrlLoading decides, by player code, which navigations to follow, redirect or turn
 * into direct playback.
 */
package aplicaciones.paleta.legionanimexs.prowebviews

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.compose.runtime.State

import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

import java.io.ByteArrayInputStream
import java.net.URLDecoder

import kotlin.jvm.internal.Ref

/**
 * webSettings is a mutable holder shared with WebViewScreen, which fills it with the WebView's
 * settings when the view is created; the repair branch of shouldOverrideUrlLoading refreshes it
 * from the view and edits it.
 */
class VideoWebViewClient(
    private val viewModel: VideoLinkProcessViewModel,
    private val webView: WebView,
    private val videoInfoState: State<VideoInfoModel>,
    private val context: Context,
    private val webSettings: Ref.ObjectRef<WebSettings>
) : WebViewClient() {
    /**
     * Asks the page to post the inner HTML of its html element, wrapped in html tags, to the
     * HtmlViewer bridge, which runs parseHtml on it. Mode 0, used from onPageFinished, always does
     * this. Mode 1, used for each loaded resource, does it only for player codes containing F0,
     * and skips resource URLs containing json, storage or user as well as codes containing TAPE.
     * Any other mode does nothing.
     */
    fun doShowHtml(url: String, isFromLoad: Int = 0) {
        when (isFromLoad) {
            0 -> {
                try {
                    webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'" +
                            "+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
                } catch (e: Exception) { }
            }
            1 -> {
                try {
                    if (videoInfoState.value.player.contains("F0")) {
                        if (url.contains("json") || url.contains("storage")
                            || url.contains("user") || videoInfoState.value.player.contains("TAPE")
                        ) { return }

                        webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'" +
                                "+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
                    }
                } catch (e: Exception) { }
            }
            else -> return
        }
    }

    /**
     * Runs for each resource the page fetches. The HTML dump and the captcha reload flag are
     * handled first. While found is false, each URL is classified by checkUrl, whose result picks
     * the branch below. Results 1 to 4 also set urlDetected; any other result leaves the state
     * unchanged.
     */
    override fun onLoadResource(view: WebView, url: String) {
        try {
            doShowHtml(url, 1)
        } catch (e: Exception) { }

        // A resource containing chk_captcha under the F1C code sets haveToReload, which makes the
        // next onPageFinished clear the flag and load videoUrl again.
        if (url.contains("chk_captcha") && videoInfoState.value.player == "F1C") {
            viewModel.updateVideoInfo { copy(haveToReload = 1) }
        }

        // Once found is true, only the RANDOM code keeps classifying resources, in the else-if at
        // the end, and only result 1 is acted on there.
        if (!videoInfoState.value.found) {

            val result: Int = viewModel.checkUrl(
                url = url,
                player = videoInfoState.value.player,
                videoUrl = videoInfoState.value.videoUrl,
                webView = view,
                operation = videoInfoState.value.operation
            )

            if (result in 1..4) {
                viewModel.updateVideoInfo { copy(urlDetected = true) }
            }

            // Result 1 only records the URL. Result 2 also marks found and shows the bare player.
            // Result 3 unpacks an embedded link first. Result 4 navigates the WebView to the
            // resource itself.
            when (result) {
                1 -> {
                    processLoadedUrl(
                        model = viewModel,
                        url = url
                    )
                }
                2 -> {
                    // Codes containing FIRE skip the found flag and the bare player page here, and
                    // are only recorded by processLoadedUrl below.
                    if (!videoInfoState.value.player.contains("FIRE")) {
                        viewModel.updateVideoInfo {
                            copy(
                                found = true
                            )
                        }
                        loadVideoHtml(
                            videoInfoState = videoInfoState,
                            videoUrl = url,
                            view = webView,
                            model = viewModel)
                    }

                    processLoadedUrl(
                        model = viewModel,
                        url = url
                    )

                    if (videoInfoState.value.player == "RANDOM" && url.contains(".moe/video")) {
                        val videoEncoded: List<String> = url.split("video")

                        if (videoEncoded.size > 1) {
                            var videoId: String = videoEncoded[1]
                            videoId = videoId.replace(".mp4", "")
                            videoId = videoId.replace(".webm", "")
                            videoId = videoId.replace("/", "")

                            viewModel.updateVideoInfo {
                                copy(
                                    videoId = videoId
                                )
                            }

                            Toast.makeText(
                                context,
                                videoInfoState.value.animeName,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                3 -> {
                    val decodeUrl: String? = try {
                        if (url.contains("flv.net")) {
                            val amazonUrl: String = url.substring(
                                url.indexOf("content-na.drive.amazonaws.com")
                            )
                            val urlParts: List<String> = "https://$amazonUrl".split("&pbc")
                            if (urlParts.isNotEmpty()) {
                                URLDecoder.decode(urlParts[0], "UTF-8")
                            } else {
                                url
                            }
                        } else {
                            url
                        }
                    } catch (e: Exception) {
                        null
                    }

                    processLoadedUrl(
                        model = viewModel,
                        url = decodeUrl ?: url
                    )
                }
                // Result 4 marks found and stores the URL as lastUrl, which processLoadedUrl later
                // copies into infoShareVideoData, then loads the resource as the page.
                4 -> {
                    viewModel.updateVideoInfo {
                        copy(
                            found = true
                        )
                    }
                    viewModel.updateVideoInfo { copy(lastUrl = url) }

                    view.loadUrl(url)
                }
            }
        } else if (videoInfoState.value.player == "RANDOM"
            && viewModel.checkUrl(
                url = url,
                player = videoInfoState.value.player,
                videoUrl = videoInfoState.value.videoUrl,
                webView = view,
                operation = videoInfoState.value.operation
            ) == 1
        ) {
            // Under RANDOM, a later result-1 resource is passed to processLoadedUrl again, so it
            // can replace the recorded videoUrl after the first hit.
            processLoadedUrl(
                model = viewModel,
                url = url
            )
        }
    }

    /**
     * The steps run in a fixed order: currentUrl and the FIRE blank-page counters first, then the
     * error check, the HTML dump and any pending captcha reload. After that, exactly one
     * per-player injection, chosen by the first matching branch, runs, and the generic play and
     * download clicks come last.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        viewModel.updateVideoInfo { copy(currentUrl = url) }

        // Under FIRE, each finish on about:blank adds to veces. When videoUrl contains file and
        // has no query string, that URL is loaded again with the cache cleared. Once veces reaches
        // 1, the code switches to FIRE-2.
        if (url.contains("about:blank")
            && videoInfoState.value.player == "FIRE") {

            if (videoInfoState.value.videoUrl.contains("file")
                && !videoInfoState.value.videoUrl.contains(other = "?")) {
                webView.loadUrl(videoInfoState.value.videoUrl)
                webView.clearCache(true)
            }

            viewModel.updateVideoInfo { copy(veces = veces + 1) }

            if (videoInfoState.value.veces >= 1) {
                webView.clearCache(true)
                viewModel.updateVideoInfo { copy(player = "FIRE-2") }
            }
        }

        // Under FIRE-2, blank finishes keep counting. From 3 on, the WebView is paused and its
        // timers stopped; it is destroyed only when more options were shown or the count reaches
        // 5.
        if (url.contains("about:blank")
            && videoInfoState.value.player == "FIRE-2"
        ) {
            viewModel.updateVideoInfo { copy(veces = veces + 1) }

            if (videoInfoState.value.veces >= 3) {
                webView.onPause()
                webView.pauseTimers()
                // IF it is because has changed, video will be alive in the stack with ClearWebView
                if (videoInfoState.value.timesShowMoreOptions > 0 || videoInfoState.value.veces >= 5) {
                    webView.destroy()
                }
            }
        }

        // Both mediafire error-page forms report provider error type 1, the same type
        // shouldOverrideUrlLoading uses for these pages.
        if (url.contains("http://www.mediafire.com/error.php")
            || url.contains("mediafire.com/error.php?errno=")
        ) {
            viewModel.showProviderError(
                errorType = 1
            )
        }

        try {
            doShowHtml(url)
        } catch (e: Exception) { }

        // The flag is cleared before the reload, so the finish of the reloaded page does not
        // trigger another reload.
        if (videoInfoState.value.haveToReload == 1) {
            viewModel.updateVideoInfo { copy(haveToReload = 0) }

            webView.loadUrl(videoInfoState.value.videoUrl)
        }

        // Player, videoUrl and found are read once here for the branches below, which also compare
        // the pageFinishedCount value incremented just after.
        val mPlayer: String = videoInfoState.value.player
        val mVideoUrl: String = videoInfoState.value.videoUrl
        val found = videoInfoState.value.found

        viewModel.pageFinishedCount++

        if ((url.contains("bum")
                    || url.contains("tvani")
                    || url.contains("flv.net")
                    || url.contains("tio"))
            && (url.contains("chk_jschl")
                    || url.contains("jschl_answer"))
        ) {
            // A finished page on one of these hosts whose URL carries chk_jschl or jschl_answer
            // makes the client accept and flush cookies, so what that page set is kept, and then
            // load videoUrl again.
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.flush()
            view.loadUrl(mVideoUrl)
        } else if (mPlayer.contains("F1")) {
            // Only one injection in this chain runs, chosen by the first code match. Because F1 is
            // tested first, a code that contains both F1 and F3 only gets the img click. Each
            // script clicks or hides the first matching element on the page.
            view.loadUrl(
                "javascript:(function() { document.getElementsByTagName('img')[0].click(); })()"
            )
        } else if (mPlayer.contains("F3")) {
            view.loadUrl(
                "javascript:(function() { document.getElementsByClassName('vid_play')[0].click(); })()"
            )
        } else if (mPlayer.contains("F6")) {
            view.loadUrl("javascript:(function() { document.getElementsByClassName('jw.icon-playback')[0].click(); })()")
            view.loadUrl("javascript:(function() { document.getElementsByClassName('close-button')[0].click(); })()")
        } else if (mPlayer.contains("FIRE") && url.contains("mediafire")) {
            // Each element is handled by its own script, so a missing element only stops that
            // script. Errors inside page scripts do not reach this Kotlin try block.
            try {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[1].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[2].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementById('upsellBox').style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('popsok')[0].click(); })()")
                view.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').click(); })()")
                view.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').style.display='none'; })()")
            } catch (e: Exception) { }

            // While no link is found, FIRE and FIRE-3 load again any /file/ page other than
            // videoUrl. Otherwise they reload the finished URL only while pageFinishedCount is
            // below 2.
            if (!found
                && (mPlayer == "FIRE" || mPlayer == "FIRE-3")
                && url.contains("/file/")
                && url != mVideoUrl) {
                view.loadUrl(url)
            } else if (!found
                && (mPlayer == "FIRE" || mPlayer == "FIRE-3")
                && viewModel.pageFinishedCount < 2
            ) {
                view.loadUrl(url)
            }
        } else if (mPlayer.contains("FIRE") && url.contains("Redirect") && !found) {
            // On a Redirect page with no link yet, FIRE-2 returns to videoUrl only when the count
            // is exactly 1, and FIRE does so while the count is at most 3.
            if (mPlayer == "FIRE-2" && viewModel.pageFinishedCount == 1) {
                view.loadUrl(mVideoUrl)
            } else if (mPlayer == "FIRE" && viewModel.pageFinishedCount <= 3) {
                view.loadUrl(mVideoUrl)
            }
        }

        // Autoplay of the first video element is skipped for codes containing F0, FSTREAM or
        // TAPE-2, and whenever avoidDoubleSound is set.
        if (!videoInfoState.value.player.contains("F0")
            && !videoInfoState.value.player.contains("FSTREAM")
            && !videoInfoState.value.avoidDoubleSound
            && !videoInfoState.value.player.contains("TAPE-2")) {
            webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()")
        }

        // Any code containing FIRE also clicks the first download_link element after every finish,
        // whatever the URL.
        if (videoInfoState.value.player.contains("FIRE")) {
            webView.loadUrl(
                "javascript:(function() { document.getElementsByClassName('download_link')[0].click(); })()"
            )
        }
    }

    /**
     * A 403 response under F1C records a captcha error and sets needToSolveCaptcha to 1. The base
     * implementation is called afterwards in every case.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        try {
            if (errorResponse.statusCode == 403 && videoInfoState.value.player == "F1C") {
                viewModel.updateVideoInfo { copy(captchaError = true) }
                viewModel.updateVideoInfo {
                    copy(
                        needToSolveCaptcha = 1 // ESTO para que no se tengan que recargar las cookies
                    )
                }
            }
        } catch (e: Exception) { }

        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url: String = request.url.toString()

        // Under F1C, a recaptcha request seen while isPossibleErrorNotCaptcha is set resets
        // needToSolveCaptcha to 0.
        if (url.contains("google") && url.contains("recaptcha")
            && videoInfoState.value.player == "F1C"
            && videoInfoState.value.isPossibleErrorNotCaptcha) {
            viewModel.updateVideoInfo {
                copy(
                    needToSolveCaptcha = 0
                )
            }
        }

        val mPlayer: String = videoInfoState.value.player
        // A blocked request is answered with an empty text/plain body instead of being fetched.
        // FHD codes block URLs containing t.co unless they also contain googleapis or
        // googleusercontent. Every code blocks what shouldBlockRequest rejects for the URL and
        // player code.
        return if (
            (mPlayer.contains("FHD") && url.contains("t.co")
                    && (!url.contains("googleapis") && !url.contains("googleusercontent")))
            || viewModel.shouldBlockRequest(
                url,
                mPlayer
            )
            || viewModel.shouldBlockRequest(
                url,
                mPlayer
            )
            ) {
            WebResourceResponse("text/plain", "utf-8",
                ByteArrayInputStream("".toByteArray())
            )
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * Returning true cancels the WebView's own navigation, so each URL the code wants followed is
     * loaded explicitly with loadUrl. The outer test fails only when the URL equals currentUrl and
     * the code contains F1S-TAPE-2. That case, and any URL containing captcha, is cancelled with
     * no further handling.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (url != videoInfoState.value.currentUrl || !videoInfoState.value.player.contains("F1S-TAPE-2")
        ) {
            if (!url.contains("captcha")) {
                // currentUrl is set before any branch, so the outer test of the next call compares
                // against this navigation.
                viewModel.updateVideoInfo { copy(currentUrl = url) }

                if (url.startsWith("intent://")) return true

                // When FIRE follows a file page other than videoUrl, passByOverFire is set, which
                // flips the next branch: after that, only a navigation back to videoUrl itself can
                // count as the download link.
                if (videoInfoState.value.player == "FIRE"
                    && url != videoInfoState.value.videoUrl
                    && url.contains("file"))
                {
                    viewModel.updateVideoInfo { copy(passByOverFire = true) }

                    webView.loadUrl(url)
                    viewModel.updateVideoInfo { copy(infoShareVideoData = url) }
                } else if (videoInfoState.value.player == "FIRE"
                    && ((!videoInfoState.value.passByOverFire && url != videoInfoState.value.videoUrl)
                            || (videoInfoState.value.passByOverFire && url == videoInfoState.value.videoUrl))
                    &&
                    (url.contains("download")
                            || viewModel.checkUrl(
                        url = url,
                        player = videoInfoState.value.player,
                        videoUrl = videoInfoState.value.videoUrl,
                        webView = view,
                        operation = videoInfoState.value.operation
                    ) == 2)
                ) {
                    // A download link that is neither an .mp4 nor, under operation 4, an .mp3 is
                    // followed as a page. A media file instead sets directVideo and goes straight
                    // to the bare player and processLoadedUrl. Example: .../download/x.mp4 takes
                    // the else path.
                    if (!url.contains(".mp4")
                        && !(url.contains(".mp3")
                            && videoInfoState.value.operation == 4))
                    {
                        webView.loadUrl(url)
                        viewModel.updateVideoInfo {
                            copy(
                                infoShareVideoData = url
                            )
                        }
                    } else {
                        viewModel.updateVideoInfo { copy(directVideo = true) }
                        loadVideoHtml(
                            videoInfoState = videoInfoState,
                            videoUrl = url,
                            view = webView,
                            model = viewModel
                        )
                        processLoadedUrl(
                            model = viewModel,
                            url = url
                        )
                    }
                } else if (videoInfoState.value.player == "FIRE-2"
                    && !videoInfoState.value.passByOverFire
                    && (url.contains("download")
                            || viewModel.checkUrl(
                        url = url,
                        player = videoInfoState.value.player,
                        videoUrl = videoInfoState.value.videoUrl,
                        webView = view,
                        operation = videoInfoState.value.operation
                    ) == 2)
                    && (url.contains(".mp4")
                            || (url.contains(".mp3")
                            && videoInfoState.value.operation == 4))
                ) {
                    // FIRE-2 without passByOverFire acts only on links that are download links or
                    // checkUrl result 2, and that are also .mp4 files or, under operation 4, .mp3
                    // files; it plays them at once.
                    viewModel.updateVideoInfo { copy(directVideo = true) }

                    loadVideoHtml(
                        videoInfoState = videoInfoState,
                        videoUrl = url,
                        view = webView,
                        model = viewModel
                    )
                    processLoadedUrl(
                        model = viewModel,
                        url = url
                    )
                    // SI ES CAPTCHA
                } else if (url.contains("chk_captcha")
                    && (videoInfoState.value.player == "F1C" || videoInfoState.value.player == "F1A")
                ) {
                    webView.loadUrl(url)

                    // REPAIR
                } else if (url.contains("repair")
                    && videoInfoState.value.player == "F1S") {
                    // An F1S repair URL restarts detection under FIRE-3. found is cleared, the
                    // player code is changed, the WebView's current settings are stored in the
                    // shared holder and adjusted, and then the URL is loaded with
                    // infoShareVideoData set to it.
                    viewModel.updateVideoInfo {
                        copy(
                            found = false
                        )
                    }
                    viewModel.updateVideoInfo {
                        copy(
                            player = "FIRE-3"
                        )
                    }

                    webSettings.element = view.settings

                    val newWebViewSettings: WebSettings = webSettings.element
                    // The settings branch below is chosen from the player code read back here,
                    // after the switch to FIRE-3 was requested.
                    val mPlayer: String = videoInfoState.value.player
                    // userAgent records the user agent the WebView had before any change made in
                    // this branch.
                    val originalUserAgentString = webSettings.element.userAgentString

                    // GET USER AGENT
                    viewModel.updateVideoInfo {
                        copy(
                            userAgent = originalUserAgentString
                        )
                    }

                    // CONFIGURE WEB VIEW
                    if (mPlayer == "F1C" || mPlayer == "F1C-2") {
                        CookieManager.getInstance().setAcceptCookie(true)
                        newWebViewSettings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            allowContentAccess = true
                            blockNetworkImage = false
                        }
                    } else if (mPlayer.contains("F1") && mPlayer != "F1B") {
                        // F1 codes other than F1B get the same cookie and settings treatment as
                        // F1C and F1C-2.
                        CookieManager.getInstance().setAcceptCookie(true)
                        newWebViewSettings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            allowContentAccess = true
                            blockNetworkImage = false
                        }
                    } else if (mPlayer.contains("F6")) {
                        // F6 pages load without images.
                        newWebViewSettings.apply {
                            blockNetworkImage = true
                            loadsImagesAutomatically = false
                        }
                    } else if (videoInfoState.value.videoUrl.contains("boom")
                        || videoInfoState.value.videoUrl.contains("tvani")
                    ) {
                        // Video URLs on boom or tvani only need cookies accepted; no settings
                        // change.
                        CookieManager.getInstance().setAcceptCookie(true)
                    }

                    // These settings apply whichever branch ran. DOM storage is forced on only
                    // when acceleration is off, the same flag WebViewScreen uses to pick software
                    // layers at creation.
                    newWebViewSettings.apply {
                        javaScriptCanOpenWindowsAutomatically = false
                        loadWithOverviewMode = true
                        useWideViewPort = false

                        if (!videoInfoState.value.acceleration) {
                            domStorageEnabled = true
                        }

                        setSupportZoom(false)
                        javaScriptEnabled = true
                    }

                    viewModel.updateVideoInfo {
                        copy(
                            infoShareVideoData = url
                        )
                    }
                    webView.loadUrl(url)
                } else if (videoInfoState.value.player.contains("FIRE")
                    && (url.contains("http://www.mediafire.com/error.php")
                            || url.contains("mediafire.com/error.php?errno="))
                ) {
                    viewModel.showProviderError(
                        errorType = 1 // LINK ROTO
                    )
                } else if (!videoInfoState.value.player.contains("4")) {
                    // Remaining navigations are handled only for codes without a 4. found is
                    // copied here, cleared by some branches and written back at the end.
                    val mVideoUrl: String = videoInfoState.value.videoUrl
                    val mPlayer: String = videoInfoState.value.player
                    var found: Boolean = videoInfoState.value.found
                    // isRefererPage matches the same host fragments as the challenge check in
                    // onPageFinished.
                    val isRefererPage: Boolean =
                        (url.contains("bum")
                                || url.contains("tvani")
                                || url.contains("flv.net")
                                || url.contains("tio"))

                    if (isRefererPage
                        && ((url.contains("chk_jschl")
                                || url.contains("jschl_answer")
                                || (url.contains("chl_jschl_tk"))))) {
                        // A challenge URL on those hosts is followed after cookies are accepted
                        // and flushed.
                        val cookieManager = CookieManager.getInstance()
                        cookieManager.getCookie(url)

                        cookieManager.apply {
                            setAcceptCookie(true)
                            flush()
                        }
                        view.loadUrl(url)
                    } else if (isRefererPage
                        && ((!url.contains("chk_jschl")
                                && !url.contains("jschl_answer"))
                                || ((url.contains("chl_jschl_tk"))))
                        && !(url.contains(mVideoUrl))) {
                        // Any other page on those hosts is replaced by videoUrl, unless the URL
                        // already contains videoUrl.
                        view.loadUrl(mVideoUrl)
                    } else if (mPlayer == "RANDOM" && url.contains("video") && url != mVideoUrl) {
                        // RANDOM follows video URLs other than videoUrl and clears found, so
                        // onLoadResource classifies the new page's resources again.
                        view.loadUrl(url)
                        found = false // Avoid double
                    } else if (mPlayer.contains("FIRE")
                        && url.contains("mediafire")
                        && url.contains("download_repair")) {
                        // The mediafire download_repair pages and .mp4 download links are followed
                        // with found cleared, so detection runs again on them.
                        view.loadUrl(url)
                        found = false
                    } else if (mPlayer.contains("FIRE")
                        && url.contains("mediafire")
                        && url.contains("download")
                        && url.endsWith(".mp4")) {
                        view.loadUrl(url)
                        found = false
                    } else if (
                        (mPlayer == "FIRE" || mPlayer == "FIRE-3")
                        && (url.contains("mediafire")
                                && url.contains("file")
                                && (url != mVideoUrl)
                                && !url.contains("download"))) {
                        // FIRE and FIRE-3 follow mediafire file pages other than videoUrl. FIRE-2,
                        // below, follows them even when the page is videoUrl.
                        view.loadUrl(url)
                    } else if (
                        mPlayer == "FIRE-2"
                        && (url.contains("mediafire")
                                && url.contains("file")
                                && !url.contains("download"))) {
                        view.loadUrl(url)
                    }

                    // found is written back on every pass through this branch, including when no
                    // branch changed it.
                    viewModel.updateVideoInfo { copy(found = found) }
                }

                if (url.contains("recaptcha")
                    && videoInfoState.value.player.contains("F1S-TAPE-2"))
                {
                    return false
                }
            }

            true
        } else {
            true
        }
    }
}
