/*
 * Receives calls from page JavaScript, which reaches this object under the name AndroidBridge.
 * JavascriptInterface methods run on a WebView background thread, so each one hands its work to
 * the player's main-thread handler through postTask before any listener is called. Only onReady
 * and onCurrentSecond pass events on to listeners.
 */
package com.obrazo.sdk.shortformvideo.player;

import android.webkit.JavascriptInterface;

import com.obrazo.sdk.shortformvideo.listeners.ShortFormVideoPlayerListener;

public class ShortFormVideoPlayerBridge {
    public final WebViewShortFormVideoPlayer player;
    public ShortFormVideoPlayerBridge(WebViewShortFormVideoPlayer player) { this.player = player; }

    @JavascriptInterface public void onReady(){ player.postTask(()-> {
        for (ShortFormVideoPlayerListener listener : player.getListeners()) {
            listener.onReady();
        }
    }); }
    @JavascriptInterface public void onStateChange(String state){ player.postTask(()-> {}); }
    @JavascriptInterface public void onCurrentSecond(double second){ player.postTask(()-> {
        for (ShortFormVideoPlayerListener listener : player.getListeners()) {
            listener.onCurrentSecond(second);
        }
    }); }
    @JavascriptInterface public void onVideoDuration(double duration){ player.postTask(()-> { }); }
    @JavascriptInterface public void onError(String error){ player.postTask(()-> { }); }
    @JavascriptInterface public void log(String message){ }
}
