/*
 * Shows one of several web pages inside a Compose screen, where an integer mode picks the address,
 * the title, zoom, cache rules and whether a top bar appears. NewsScreen creates one WebView that
 * survives recomposition, sets up its settings and clients on each composition, and hands it to
 * WebViewHost, which attaches it through AndroidView and loads the chosen address. Back presses
 * step through the WebView's history first and call onBackPressed only when there is nothing left
 * to go back to. The close icon calls onClose directly. The WebView is destroyed when NewsScreen
 * leaves composition.
 */
package aplicaciones.paleta.legionanimexs.news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors

/**
 * Modes 0 to 4 map to fixed pages and titles. Any other mode uses fallbackUrl and fallbackTitle,
 * so those two only matter outside that range. slug is read only in mode 2.
 */
@Composable
fun NewsScreen(
    slug: String = "",
    mode: Int,
    onBackPressed: () -> Unit,
    onClose: () -> Unit,
    fallbackUrl: String = "",
    fallbackTitle: String = "",
    appStateViewModel: AppStateViewModel
) {
    val actionBarColors = topAppBarColors(appStateViewModel)
    val context = LocalContext.current

    val isFullScreen = remember { mutableStateOf(false) }
    // remember keeps the same WebView across recompositions, so page state and history survive. It
    // is built with the composition's context, which the client below also uses to launch video
    // intents.
    val webViewRef = remember { WebView(context) }

    // Keyed on the remembered WebView, so destroy runs once, when the screen leaves composition.
    // Nothing may touch the WebView after that.
    DisposableEffect(webViewRef) { onDispose { webViewRef.destroy() } }

    // These settings are applied again on every recomposition. JavaScript and DOM storage are on,
    // and media may start playing without a tap.
    val webViewSettings = webViewRef.settings
    webViewSettings.javaScriptEnabled = true
    webViewSettings.domStorageEnabled = true
    webViewSettings.mediaPlaybackRequiresUserGesture = false

    webViewSettings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT

    // Zoom is off for the fixed pages and on for fallback pages. A negative mode, say -1, also
    // lands in this first branch, so it has no zoom but still loads fallbackUrl.
    if (mode <= 4) {
        webViewSettings.setSupportZoom(false)
        webViewSettings.builtInZoomControls = false
    } else {
        webViewSettings.setSupportZoom(true)
        webViewSettings.builtInZoomControls = true
    }

    // Force dark exists only from API 29, so older devices skip this call. Turning it off leaves
    // pages with their own colours.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        @Suppress("DEPRECATION")
        webViewSettings.setForceDark(android.webkit.WebSettings.FORCE_DARK_OFF)
    }

    // Records full-screen video requests by flipping isFullScreen and keeping the view and
    // callback. This lets onHideCustomView tell the page that the custom view is gone.
    webViewRef.webChromeClient = object : WebChromeClient() {
        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            isFullScreen.value = true
            customView = view
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            isFullScreen.value = false
            customViewCallback?.onCustomViewHidden()
            customView = null
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    webViewRef.webViewClient = object : WebViewClient() {
        // Both branches return true, so the WebView never navigates on its own. Video links leave
        // the app, and every other link is loaded explicitly into this same WebView. For example,
        // a link ending in .mp4 or one on a YouTube host goes to an external video player.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && (url.endsWith(".mp4") ||
                        url.contains("youtube.com") ||
                        url.contains("youtu."))
            ) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // setType alone would clear the data, so both are set together
                    setDataAndType(Uri.parse(url), "video/*")
                }
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles the video, so the link is left unopened.
                }
                return true
            }
            view?.loadUrl(url ?: "")
            return true
        }
    }

    // Read by WebViewHost. When it is true, the next update clears the back history and resets it
    // to false.
    val clearHistory = remember { mutableStateOf(false) }

    // For example, mode 2 with slug abc opens that slug's in-browser page, while a blank slug
    // opens a login page that redirects to the dashboard. Mode 7 falls to else and opens
    // fallbackUrl.
    val targetUrl = when (mode) {
        0 -> "https://coanime.net/"
        1 -> "https://portal.example/tienda"
        2 -> if (slug.isNotBlank())
            "https://portal.example/in-browser/$slug"
        else
            "https://portal.example/login?redirect=dashboard"
        3 -> "https://www.myinstants.com/search/?name=anime"
        4 -> "https://portal.example/politica"
        else -> fallbackUrl
    }

    val defaultTitle = when (mode) {
        0 -> "Noticias CoAnime"
        1 -> "Tienda"
        2 -> "Sitio Oficial"
        3 -> "Sonidos Random"
        4 -> "Política de Privacidad"
        else -> fallbackTitle
    }

    // Uses the same logic as the top bar's back icon, so system back and the icon behave alike.
    BackHandler {
        if (webViewRef.canGoBack()) webViewRef.goBack() else onBackPressed()
    }

    Scaffold(
        topBar = {
            if (mode != 2) {
                TopAppBar(
                    title = {
                        Text(defaultTitle)
                    },
                    navigationIcon = {
                        IconButton(onClick = {
                            if (webViewRef.canGoBack()) webViewRef.goBack() else onBackPressed()
                        }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    actions = {
                        IconButton(onClick = { onClose() }) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    },
                    colors = actionBarColors
                )
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White, RectangleShape)
                .padding(innerPadding),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(8.dp))
                // Mode 2 passes three extra 6.dp values to the banner, while other modes use its
                // defaults.
                if (mode==2) {
                    BannerManagerView(modifier = Modifier.fillMaxWidth(1.0f), 6.dp, 6.dp, 6.dp)
                }else{
                    BannerManagerView(modifier = Modifier.fillMaxWidth(1.0f))
                }
                Spacer(Modifier.height(12.dp))
                WebViewHost(
                    webView = webViewRef,
                    urlHome = targetUrl,
                    clearHistory = clearHistory,
                    mode = mode
                )
            }
        }
    }
}

/**
 * Adopts a WebView the caller already made instead of creating one, so the caller owns its
 * lifetime. The update block runs after the first attach and again when it is recomposed with
 * changed inputs or clearHistory changes. Each run calls loadUrl on urlHome, so any such run sends
 * the WebView back to its home page.
 */
@Composable
fun WebViewHost(
    webView: WebView,
    urlHome: String,
    clearHistory: MutableState<Boolean>,
    mode: Int
) {
    AndroidView(
        factory = { webView },
        modifier = Modifier.fillMaxSize(),
        update = {
            val cache = if (mode == 2) {
                android.webkit.WebSettings.LOAD_DEFAULT
            } else {
                android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK
            }

            it.settings.cacheMode = cache
            it.loadUrl(urlHome)

            if (clearHistory.value) {
                it.clearHistory()
                // Resetting the flag makes the clear a one-shot request, so later updates keep the
                // history.
                clearHistory.value = false
            }
        }
    )
}
