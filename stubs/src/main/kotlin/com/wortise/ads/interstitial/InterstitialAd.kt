// Stand-in for the Wortise interstitial (no registry serves the SDK): loading always ends in
// "no ad" (NO_FILL), reported on the main thread as the SDK does.
package com.wortise.ads.interstitial

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.wortise.ads.AdError

class InterstitialAd(val context: Context, val adUnitId: String) {
    private var listener: Listener? = null

    val isAvailable: Boolean get() = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { listener?.onInterstitialFailedToLoad(this, AdError.NO_FILL) }
    }

    fun showAd() {
        listener?.onInterstitialFailedToShow(this, AdError.NO_FILL)
    }

    /** Each event has an empty default: a listener overrides those it needs. */
    interface Listener {
        fun onInterstitialClicked(ad: InterstitialAd) {}
        fun onInterstitialDismissed(ad: InterstitialAd) {}
        fun onInterstitialFailedToLoad(ad: InterstitialAd, error: AdError) {}
        fun onInterstitialFailedToShow(ad: InterstitialAd, error: AdError) {}
        fun onInterstitialImpression(ad: InterstitialAd) {}
        fun onInterstitialLoaded(ad: InterstitialAd) {}
        fun onInterstitialShown(ad: InterstitialAd) {}
    }
}
