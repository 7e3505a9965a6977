/*
 * Rewarded-ad counterpart of the interstitial load task: run starts the load, and the success
 * callback stores the rewarded loader in the owner's loadedAds, keyed by the placement id.
 */
package app.ads;

import admodels.AdLoadListener;
import admodels.AdPlacement;

import app.ads2.ScarRewardedAdLoader;

public final class RewardedAdLoadTask implements Runnable
{
        public final ScarRewardedAdLoader request;
        public final AdPlacement config;

        public RewardedAdLoadTask(ScarAdLoader owner, ScarRewardedAdLoader request, AdPlacement config)
        {
            this.owner = owner;
            this.request = request;
            this.config = config;
        }



        /**
         * Owner whose loadedAds receives the loader; it is assigned in the constructor even though
         * it is declared after it.
         */
        public final ScarAdLoader owner;

        @Override
        public final void run()
        {
            this.request.load(new AdLoadListener() {

                @Override
                public final void onAdLoaded()
                {
                    // Interstitial and rewarded loaders go into the same loadedAds, keyed only by
                    // placement id.
                    RewardedAdLoadTask.this.owner.loadedAds.put(RewardedAdLoadTask.this.config.id, RewardedAdLoadTask.this.request);
                }
            });
        }



}
