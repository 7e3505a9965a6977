/*
 * Load callback for rewarded ads that adds nothing to the library's base callback.
 */
package app.ads2;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadListener extends RewardedAdLoadCallback {
}
