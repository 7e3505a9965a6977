/*
 * Show callback for rewarded ads that adds nothing to the library's base callback.
 */
package app.ads2;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class RewardedShowListener extends RewardedAdCallback {
}
