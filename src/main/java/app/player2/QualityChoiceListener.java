/*
 * Reloads the web player at the same url, with the picked quality swapped in by
 * VideoProviderHandler.replaceQualityParam.
 */
package app.player2;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * The picked quality reloads the video: F2/A2 providers (qualityMode 0) take it as "&q=<n>p",
 * the others (qualityMode 1) as "&type=<position>".
 */
public final class QualityChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Row labels in dialog order, so row 0 maps to 720 and row 2 to 1080.
     */
    public static final String[] qualities = {"720", "480", "1080", "360"};

    public final VideoProviderHandler handler;
    public final String url;
    public final int qualityMode;
    public final String provider;
    public final int type;
    /**
     * Held as Object and cast to WebView on each click, so it must be a WebView.
     */
    public final Object webView;

    public QualityChoiceListener(VideoProviderHandler handler, String url, int qualityMode, String provider, int type, Object webView) {
        this.handler = handler;
        this.url = url;
        this.qualityMode = qualityMode;
        this.provider = provider;
        this.type = type;
        this.webView = webView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // In mode 1 the tapped position itself is sent, so row 2 gives "2" where mode 0 gives
        // "1080".
        String quality = qualityMode == 0 ? qualities[which] : String.valueOf(which);
        ((WebView) webView).loadUrl(handler.replaceQualityParam(url, quality, provider));
    }
}
