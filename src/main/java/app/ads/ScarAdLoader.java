/*
 * Adapter that builds a SCAR interstitial or rewarded loader for a placement, gives it the stored
 * query info for that placement id, and posts a load task through ThreadUtils. The query-info
 * store is created at field initialization, so it already exists when the constructor hands it to
 * the signals collector. The load methods later read from that same store.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import admodels.AdPlacement;

import app.ads2.ScarInterstitialAdLoader;
import app.ads2.ScarRewardedAdLoader;

import scar.AdEvent;
import scar.EventHandler;
import scar.ScarAdapterBase;

import signals.SignalsCollector;

import storage.QueryInfoStore;

import util.ThreadUtils;

public final class ScarAdLoader extends ScarAdapterBase {
    /**
     * Shared between the signals collector and both load methods, which look up query info in it
     * by placement id.
     */
    public QueryInfoStore queryInfos = new QueryInfoStore(2);
    public ScarAdLoader(EventHandler<AdEvent> eventHandler) {
        super(eventHandler);
        this.signalsCollector = new SignalsCollector(this.queryInfos);
    }


    @Override
    public final void loadInterstitial(Context context, AdPlacement placement, ScarInterstitialAdHandler handler) {
        // Query info is looked up when the request is built, while the load itself runs in the
        // posted task rather than on this call.
        ScarInterstitialAdLoader request = new ScarInterstitialAdLoader(context, (QueryInfo)this.queryInfos.getQueryInfo(placement.id), placement, this.eventHandler, handler);
        ThreadUtils.post(new AdLoadTask(this, request, placement));
    }

    @Override
    public final void loadRewarded(Context context, AdPlacement placement, ScarRewardedAdHandler handler) {
        ScarRewardedAdLoader request = new ScarRewardedAdLoader(context, (QueryInfo)this.queryInfos.getQueryInfo(placement.id), placement, this.eventHandler, handler);
        // Same flow as the interstitial path, but the task stores a rewarded loader.
        ThreadUtils.post(new RewardedAdLoadTask(this, request, placement));
    }



}
