/*
 * Passes the four views unchanged to VideoChromeClientBase and overrides onProgressChanged with an
 * empty body, so page load progress reports from the WebView trigger nothing here.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

import app.player2.VideoChromeClientBase;

public final class VideoChromeClient extends VideoChromeClientBase {
    public VideoChromeClient(
            View activityNonVideoView, ViewGroup activityVideoView,
            View loadingVideoView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingVideoView, webView);
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // no se muestra el progreso de carga
    }
}
