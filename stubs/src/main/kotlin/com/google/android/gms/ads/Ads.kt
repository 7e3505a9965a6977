// Stand-in for Google Mobile Ads (AdMob): the served play-services-ads API artifact is not
// available here. Loading always fails with "no fill" (code 3), so the app moves to its next ad
// network or its own banner.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.query.AdInfo
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    @Volatile var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()
        private set

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onInitializationComplete(object : InitializationStatus {
                override fun getAdapterStatusMap(): Map<String, Any> = emptyMap()
            })
        }
    }
}

class RequestConfiguration private constructor(val tagForChildDirectedTreatment: Int) {
    class Builder {
        private var tag = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        fun setTagForChildDirectedTreatment(tag: Int) = apply { this.tag = tag }
        fun build() = RequestConfiguration(tag)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
    }
}

class AdRequest private constructor(val adInfo: AdInfo?) {
    class Builder {
        private var adInfo: AdInfo? = null
        fun setAdInfo(adInfo: AdInfo) = apply { this.adInfo = adInfo }
        fun build() = AdRequest(adInfo)
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        internal fun noFill() = LoadAdError(3, "No fill.", "com.google.android.gms.ads")
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdImpression() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/** Told when a full-screen ad is shown, fails to show or is dismissed. */
abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: RewardItem)
}

/** The interstitial of the older API (before AdMob 20), which the older Java version calls. */
class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    fun isLoaded(): Boolean = false

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }

    /** Shows nothing: no ad is ever loaded. */
    fun show() {}
}

/** Receives the loaded ad or the failure. */
abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }
}

/** A banner view that never gets an ad: it stays empty. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }

    fun destroy() {
        adListener = null
    }
}
