/*
 * Forwards the ad library's listener callbacks to a handler, and on a successful load also to an
 * optional load listener. The anonymous listener reads handler and adListener through the outer
 * instance each time a callback fires. Both fields can therefore be set or replaced after
 * construction, and the loader assigns adListener just before each load.
 */
package app.ads2;

import com.google.android.gms.ads.AdListener;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import scar.LoadListener;

public final class InterstitialListenerHolder {
    public LoadListener adListener;
    public AdListener listener;
    public ScarInterstitialAdHandler handler;

    public InterstitialListenerHolder(final ScarInterstitialAdHandler handler) {
        // The handler field is assigned below, after this listener is built, so a callback that
        // fired during construction would see it as null.
        this.listener = new AdListener() {
            @Override
            public final void onAdClicked() {
                InterstitialListenerHolder.this.handler.onAdClicked();
            }

            @Override
            public final void onAdClosed() {
                InterstitialListenerHolder.this.handler.onAdClosed();
            }

            @Override
            public final void onAdLoaded() {
                InterstitialListenerHolder.this.handler.onAdLoaded();
                // The load listener is read when the callback fires; when it is null, only the
                // handler learns of the load.
                final LoadListener adListener = InterstitialListenerHolder.this.adListener;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public final void onAdOpened() {
                InterstitialListenerHolder.this.handler.onAdOpened();
            }
        };
        this.handler = handler;
    }
}
