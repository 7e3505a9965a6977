/*
 * Hosts a page in a WebView, injects a player script the first time that page finishes loading,
 * and controls the page's video by evaluating script calls on the main thread. loadPage posts
 * openPage, which loads the URL and installs a PlayerWebViewClient holding the video selector.
 * That client injects the script, watches requests for video URLs, and reports resource, HTTP and
 * SSL errors to listeners. The page script calls back through ShortFormVideoPlayerBridge, and
 * listeners sit in a concurrent set, so they can be added or removed while a posted task loops
 * over them.
 */
package com.obrazo.sdk.shortformvideo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obrazo.sdk.shortformvideo.listeners.ShortFormVideoPlayerListener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewShortFormVideoPlayer extends WebView {
    /**
     * Backed by ConcurrentHashMap, so a loop over the set on the main thread does not throw if
     * another thread adds or removes a listener during it.
     */
    private final Set<ShortFormVideoPlayerListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Main-looper handler that runs script evaluation, page loads and listener callbacks, so
     * callers on any thread reach the WebView on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built during field initialisation, before configure registers it with the WebView.
     */
    private final ShortFormVideoPlayerBridge bridge = new ShortFormVideoPlayerBridge(this);

    public WebViewShortFormVideoPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    public WebViewShortFormVideoPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewShortFormVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Runs on the main thread by way of loadPage; each call installs a fresh PlayerWebViewClient
     * whose pageReady flag starts false, so the script is injected again for the new page.
     */
    private void openPage(String url, String videoSelector) {
        loadUrl(url);
        setWebViewClient(new PlayerWebViewClient(videoSelector));
    }

    /**
     * Posting keeps calls in order behind any earlier posted loadPage and moves evaluation onto
     * the main thread.
     */
    private void runScript(String script) {
        handler.post(() -> {
            evaluateScript(script);
        });
    }

    private void executeScript(String script) {
        loadUrl("javascript:" + script);
    }

    private void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    private void configure() {
        @SuppressLint("SetJavaScriptEnabled") WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each resource load from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets script calls such as playVideo start media without a tap inside the WebView.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.AndroidBridge, and only its methods annotated
        // with JavascriptInterface can be called.
        addJavascriptInterface(bridge, "AndroidBridge");
    }

    /**
     * Adds a listener for player events (e.g. when the player is ready, or when the state of the player
     * changes). See {@link ShortFormVideoPlayerListener}.
     *
     * @param listener the desired listener to add to the current set of listeners
     */
    public void addListener(ShortFormVideoPlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live set, not a copy, so changes made through it decide which listeners get
     * later events.
     */
    public Set<ShortFormVideoPlayerListener> getListeners() {
        return listeners;
    }

    /**
     * Posts a Runnable to the main thread's handler.
     *
     * @param runnable the runnable that will be run on the main thread
     */
    public void postTask(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Removes a listener from the set of listeners.
     *
     * @param listener the desired listener to remove from the current set of listeners
     */
    public void removeListener(ShortFormVideoPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setVolume(float volume) {
        // Clamps the volume to the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. The
        // float is then joined into the text, so 0.5 yields setVolume(0.5);.
        volume = Math.max(0, Math.min(volume, 1f));
        runScript("setVolume(" + volume + ");");
    }

    /**
     * Loads the given page on the main thread and injects the player script into it once loaded.
     */
    public void loadPage(String url, String videoSelector) {
        handler.post(() -> openPage(url, videoSelector));
    }

    public void playVideo() {
        runScript("playVideo();");
    }

    public void pauseVideo() {
        runScript("pauseVideo();");
    }

    public void stopVideo() {
        runScript("stopVideo();");
    }

    /**
     * Names which WebViewClient callback reported the error: onReceivedError, onReceivedHttpError
     * or onReceivedSslError.
     */
    public enum ErrorDomain {
        RECEIVE,
        HTTP_RECEIVE,
        SSL,
    }

    public class PlayerWebViewClient extends WebViewClient {
        private final String videoSelector;
        /**
         * Limits injection to the first onPageFinished seen by this client, since that callback
         * can fire more than once for one load.
         */
        private boolean pageReady = false;

        public PlayerWebViewClient(String videoSelector) {
            this.videoSelector = videoSelector;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageReady) {
                // An empty selector falls back to the default video[data-testid="play-video"]
                // query. A null selector throws on isEmpty.
                String selector = videoSelector.isEmpty() ? "video[data-testid=\"play-video\"]" : "" + videoSelector + "";
                final String base64EncodedSourceCode =
                  "bG9jYWxTdG9yYWdlLnNldEl0ZW0oJ3Yuc2VnbWVudCcsIEpTT04uc3RyaW5naWZ5KHtwYXJ0OmZ" +
                  "hbHNlLHByb2ZpbGU6IjY2MCIsdHJhY2s6ImF2MToA2LGlwPHF1YWxpdHlMYWJlbD0zNjBwLGNvZG" +
                  "Vjczp2cDA5LmU9NyxuZnBzPTMwLGlyYXRlPTY0MTIsZHI9RFMsc2g9MzYwLHN3PTY0MCIsdGltZ" +
                  "XN0YW1wOjcwNywia2V5IjoiTVBEIixiaXRyYXRlOjY0MTIsd2lkdGg6NjQwLCJvZmZzZXQiOjEz" +
                  "ODQ1N30pKTsKCmNvbnN0IHlvdXR1YmVJZnJhbWVFbGVtZW50ID0gZG9jdW1lbnQucXVlcnlTZWx" +
                  "lY3RvcignJXMnKTsKCmZ1bmN0aW9uIHBsYXlWaWRlbygpIHsKICB5b3V0dWJlSWZyYW1lRWxlbW" +
                  "VudC5wbGF5KCk7Cn0KCmZ1bmN0aW9uIHBhdXNlVmlkZW8oKSB7CiAgeW91dHViZUlmcmFtZUVsZ" +
                  "W1lbnQucGF1c2UoKTsKfQoKZnVuY3Rpb24gc3RvcFZpZGVvKCkgewogIHlvdXR1YmVJZnJhbWVF" +
                  "bGVtZW50LnBhdXNlKCk7CiAgeW91dHViZUlmcmFtZUVsZW1lbnQuY3VycmVudFRpbWUgPSAwOwp" +
                  "9CgpmdW5jdGlvbiBzZXRWb2x1bWUoeHgpIHsKICB5b3V0dWJlSWZyYW1lRWxlbWVudC52b2x1bW" +
                  "UgPSB4eDsKfQ==";
                // The decoded UTF-8 text serves as a format string, and String.format puts the
                // selector in place of its placeholder.
                final String sourceCode = new String(java.util.Base64.getDecoder().decode(base64EncodedSourceCode), StandardCharsets.UTF_8);
                String script = String.format(sourceCode, selector);
                // Because runScript posts, the script runs after this callback returns.
                runScript(script);
                pageReady = true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            // Check if the URL is for a video
            if (url.endsWith(".mp4") || url.endsWith(".webm") || url.contains("video")) {
                // shouldInterceptRequest runs off the main thread, so the notification is posted
                // to the main thread.
                postTask(() -> notifyListeners(url));
            }
            // Returning the default response lets the request load normally.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            postTask(() -> notifyReceiveError(error));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            postTask(() -> notifyHttpError(errorResponse));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            postTask(() -> notifySslError(error));
        }

        private void notifyListeners(String url) {
            for (ShortFormVideoPlayerListener listener : getListeners()) {
            }
        }

        /**
         * Each listener gets only the RECEIVE domain; the error details are not passed on, and the
         * other two notify methods work the same way with their own domain.
         */
        private void notifyReceiveError(WebResourceError error) {
            for (ShortFormVideoPlayerListener listener : getListeners()) {
                String errorDescription = error.toString();
                listener.onError(ErrorDomain.RECEIVE);
            }
        }

        private void notifyHttpError(WebResourceResponse error) {
            for (ShortFormVideoPlayerListener listener : getListeners()) {
                String errorDescription = error.toString();
                listener.onError(ErrorDomain.HTTP_RECEIVE);
            }
        }

        private void notifySslError(SslError error) {
            for (ShortFormVideoPlayerListener listener : getListeners()) {
                String errorDescription = error.toString();
                listener.onError(ErrorDomain.SSL);
            }
        }
    }
}
