package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.player2.VideoChromeClientBase;
import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

/**
 * Hands the layouts and WebView to VideoChromeClientBase and ignores page progress updates.
 */
public final class VideoChromeClient extends VideoChromeClientBase {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public VideoChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingView, webView);
    }

}
