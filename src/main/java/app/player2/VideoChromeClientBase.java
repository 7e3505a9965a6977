/*
 * Moves a page's full-screen video in and out of the activity's layout: onShowCustomView hides the
 * normal content and adds the video to activityVideoView, and onHideCustomView undoes this.
 * isVideoFullscreen, videoView and videoViewCallback are the state shared by the two, set on show
 * and cleared on hide. fullscreenListener is told after each change so the host can react.
 */
package app.player2;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

/**
 * Chrome client of the video web views: a page's full-screen video moves into activityVideoView,
 * over activityNonVideoView, with loadingView shown while it loads; the listener hears each change.
 */
public class VideoChromeClientBase extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    public final View activityNonVideoView;
    public final ViewGroup activityVideoView;
    public final View loadingView;
    public final VideoEnabledWebView webView;
    /**
     * Optional; when null, changes are not reported.
     */
    public FullscreenListener fullscreenListener;
    public boolean isVideoFullscreen;
    public View videoView;
    public CustomViewCallback videoViewCallback;

    public VideoChromeClientBase(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        // The callback is kept so onHideCustomView can tell WebView the video has left full
        // screen.
        videoViewCallback = callback;
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Ignores a hide with no show before it, when videoView and the callback are null.
        if (!isVideoFullscreen) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        // State is cleared after the callback and before the listener, so a listener reading
        // isVideoFullscreen sees false.
        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loadingView the platform's default progress view is used.
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        }
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }
}
