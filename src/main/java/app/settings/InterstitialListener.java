/*
 * Wortise interstitial listener that AdLoadTask attaches for an AdManager; only dismissal does any
 * work, and every other callback is empty.
 */
package app.settings;

import androidx.annotation.NonNull;

import com.wortise.ads.AdError;
import com.wortise.ads.interstitial.InterstitialAd;

public final class InterstitialListener implements InterstitialAd.Listener {
    public final AdManager loader;

    public InterstitialListener(AdManager adManager) {
        this.loader = adManager;
    }

    @Override
    public final void onInterstitialClicked(@NonNull InterstitialAd interstitialAd) {
    }

    @Override
    public final void onInterstitialDismissed(@NonNull InterstitialAd interstitialAd) {
        // Creation and loading run only when the manager holds no interstitial, and an exception
        // from either step is swallowed.
        try {
            if (this.loader.interstitialAd == null) {
                // Uses the same unit string as AdLoadTask mode 0.
                this.loader.interstitialAd = new InterstitialAd(this.loader.context, "YOUR_WORTISE_INTERSTITIAL_UNIT_ID");
                this.loader.interstitialAd.loadAd();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onInterstitialFailedToLoad(@NonNull InterstitialAd interstitialAd, @NonNull AdError adError) {
    }

    @Override
    public final void onInterstitialLoaded(@NonNull InterstitialAd interstitialAd) {
    }

    @Override
    public final void onInterstitialShown(@NonNull InterstitialAd interstitialAd) {
    }
}
