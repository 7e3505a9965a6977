/*
 * Loads and shows one interstitial ad. The constructor creates the ad bound to the metadata's ad
 * unit id. The base class's loadAd builds the request and calls loadAdRequest, which attaches the
 * listener holder and records the caller's load listener before starting the load. show plays the
 * ad only once it reports loaded, and otherwise sends a not-loaded error to the error handler.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import scar.AdMetadata;
import scar.LoadListener;
import scarerrors.AdErrors;
import scarerrors.ErrorHandler;

public final class ScarInterstitialAdLoader extends BaseScarAdLoader {
    public InterstitialAd interstitialAd;
    public InterstitialListenerHolder listenerHolder;

    public ScarInterstitialAdLoader(final Context context, final QueryInfo queryInfo, final AdMetadata metadata, final ErrorHandler errorHandler, final ScarInterstitialAdHandler scarInterstitialAdHandler) {
        super(context, metadata, queryInfo, errorHandler);
        (this.interstitialAd = new InterstitialAd(super.context)).setAdUnitId(super.adConfig.adUnitId);
        this.listenerHolder = new InterstitialListenerHolder(scarInterstitialAdHandler);
    }

    @Override
    public final void show(final Activity activity) {
        // The activity argument is not read, because the ad shows itself. Calling show before the
        // ad has loaded takes the error path.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            return;
        }
        super.errorHandler.handleError(AdErrors.notLoaded(super.adConfig));
    }

    @Override
    public final void loadAdRequest(final LoadListener adListener, final AdRequest adRequest) {
        // Both listeners are set before loadAd so a load that finishes quickly still reaches them;
        // a later load replaces the earlier load listener.
        this.interstitialAd.setAdListener(this.listenerHolder.listener);
        this.listenerHolder.adListener = adListener;
        this.interstitialAd.loadAd(adRequest);
    }
}
