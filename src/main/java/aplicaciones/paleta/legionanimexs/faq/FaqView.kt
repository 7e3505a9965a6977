package aplicaciones.paleta.legionanimexs.faq

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The FAQ is the help portal's page, shown in a WebView below the top bar; links open in the same
 * view, as the older FAQ screen did.
 */
@Composable
fun FaqView(innerPadding: PaddingValues) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.builtInZoomControls = false
                webViewClient = WebViewClient()
                loadUrl("http://faq.help-portal.example/")
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
    )
}
