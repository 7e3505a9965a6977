/*
 * Passes the normal view, video container, loading view and WebView straight to
 * VideoChromeClientBase, and overrides onProgressChanged with an empty body so page load progress
 * is ignored.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;
import app.player2.VideoChromeClientBase;

public final class VideoChromeClient extends VideoChromeClientBase {
    public VideoChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingView, webView);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    }
}
