/*
 * Callbacks that a WebViewShortFormVideoPlayer sends to its registered listeners, posted to the
 * main thread by the bridge and the web client.
 */
package com.obrazo.sdk.shortformvideo.listeners;

import com.obrazo.sdk.shortformvideo.PlayerConstants;
import com.obrazo.sdk.shortformvideo.player.WebViewShortFormVideoPlayer;

public interface ShortFormVideoPlayerListener {
    void onReady();

    void onStateChanged(PlayerConstants.PlayerState state);

    void onVideoLoaded();

    /**
     * Playback position in seconds, as reported by the page.
     */
    void onCurrentSecond(double currentSecond);

    void onError(WebViewShortFormVideoPlayer.ErrorDomain domain);
}
