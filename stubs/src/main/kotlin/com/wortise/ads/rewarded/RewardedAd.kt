// Stand-in for the Wortise rewarded ad (no registry serves the SDK): it never has an ad.
package com.wortise.ads.rewarded

import android.app.Activity
import android.content.Context

class RewardedAd(val context: Context, val adUnitId: String) {
    val isAvailable: Boolean get() = false

    fun loadAd() {}

    fun showAd(activity: Activity) {}
}
