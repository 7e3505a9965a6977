/*
 * Receives the full page HTML that the script injected by VideoWebViewClient posts to the
 * HtmlViewer interface. It passes that HTML, with the current player code, to parseHtml, and
 * reports any non-negative result as a provider error.
 */
package aplicaciones.paleta.legionanimexs.prowebviews

import android.webkit.JavascriptInterface

import androidx.compose.runtime.State

import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

class VideoHtmlBridge(
    private val viewModel: VideoLinkProcessViewModel,
    private val videoInfoState: State<VideoInfoModel>
) {
    @JavascriptInterface
    fun showHTML(html: String) {
        try {
            // pattern matcher
            val number: Int = viewModel.parseHtml(
                html,
                videoInfoState.value.player
            )

            if (number >= 0) {
                viewModel.showProviderError(number)
            }
        } catch (e: Exception) { }
    }
}
