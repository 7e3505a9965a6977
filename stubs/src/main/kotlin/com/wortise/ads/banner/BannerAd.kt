// Stand-in for the Wortise banner view (no registry serves the SDK): an empty view whose loading
// always ends in "no ad" (NO_FILL), reported on the main thread as the SDK does.
package com.wortise.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.wortise.ads.AdError
import com.wortise.ads.AdSize

class BannerAd(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var listener: Listener? = null
    var adSize: AdSize = AdSize.HEIGHT_50

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { listener?.onBannerFailedToLoad(this, AdError.NO_FILL) }
    }

    fun destroy() {
        listener = null
    }

    /** Each event has an empty default: a listener overrides those it needs. */
    interface Listener {
        fun onBannerClicked(ad: BannerAd) {}
        fun onBannerFailedToLoad(ad: BannerAd, error: AdError) {}
        fun onBannerImpression(ad: BannerAd) {}
        fun onBannerLoaded(ad: BannerAd) {}
    }
}
