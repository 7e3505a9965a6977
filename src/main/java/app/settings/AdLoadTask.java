/*
 * Main-thread job that AdManager posts to build its ads. Mode 0 creates and loads an interstitial
 * once, and any other mode creates a banner once. Each run then attaches the matching listener,
 * writing straight into AdManager's public ad fields.
 */
package app.settings;

import com.wortise.ads.interstitial.InterstitialAd;

public final class AdLoadTask implements Runnable {
    public final int mode;

    public final AdManager loader;

    public AdLoadTask(AdManager adManager, int i) {
        this.mode = i;
        this.loader = adManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // Creation is skipped when an interstitial already exists, so repeat runs only
                    // reattach the listener.
                    if (this.loader.interstitialAd == null) {
                        this.loader.interstitialAd = new InterstitialAd(this.loader.context, "YOUR_WORTISE_INTERSTITIAL_UNIT_ID");
                        this.loader.interstitialAd.loadAd();
                    }
                } catch (Exception unused) {
                }
                // A null interstitial here makes setListener throw, and the catch absorbs it.
                try {
                    this.loader.interstitialAd.setListener(new InterstitialListener(this.loader));
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                // Any other mode builds a banner only when none is held yet.
                if (this.loader.bannerAd == null) {
                    this.loader.loadBanner();
                }
                try {
                    this.loader.bannerAd.setListener(new BannerListener(this.loader));
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
