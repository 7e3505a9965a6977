/*
 * Runnable that starts an interstitial load and, in the success callback, stores the loader in the
 * owning ScarAdLoader's loadedAds under the placement's id.
 */
package app.ads;

import admodels.AdLoadListener;
import admodels.AdPlacement;

import app.ads2.ScarInterstitialAdLoader;

public final  class AdLoadTask implements Runnable {
    public final ScarInterstitialAdLoader request;
    public final AdPlacement config;

    public AdLoadTask(ScarAdLoader owner, ScarInterstitialAdLoader request, AdPlacement config) {
        this.owner = owner;
        this.request = request;
        this.config = config;
    }
    public final ScarAdLoader owner;
    @Override
    public final void run() {
        // The listener is an inner class, so when success is reported it reads owner, config and
        // request from this task instead of holding copies.
        this.request.load((new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                AdLoadTask.this.owner.loadedAds.put(AdLoadTask.this.config.id, AdLoadTask.this.request);
            }
        }));
    }
}
