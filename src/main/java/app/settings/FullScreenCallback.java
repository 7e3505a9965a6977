/*
 * Full-screen content callback for an AdController's rewarded ad. After the ad is dismissed, fails
 * to show, or is shown, it asks the controller to prepare another rewarded ad, passing argument 1
 * and the owning activity.
 */
package app.settings;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AdController host;
    public final Activity owner;

    public FullScreenCallback(AdController adController, Activity activity) {
        this.host = adController;
        this.owner = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.host.rewardedAd = null;
        this.host.prepareRewardedAd(1, this.owner);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        this.host.rewardedAd = null;
        this.host.prepareRewardedAd(1, this.owner);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // A shown ad stays held, but all three outcomes call prepareRewardedAd with the same
        // arguments.
        this.host.prepareRewardedAd(1, this.owner);
    }
}
