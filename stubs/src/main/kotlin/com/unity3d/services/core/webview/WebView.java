// Stand-in for the Unity Ads SDK's own web view (no registry serves the SDK, see
// com.unity3d.ads.UnityAds): a plain Android WebView.
package com.unity3d.services.core.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
