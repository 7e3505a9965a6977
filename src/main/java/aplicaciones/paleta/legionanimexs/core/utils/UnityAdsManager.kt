/*
 * Shows one interstitial ad through a fallback chain of networks, each named by a letter: A for
 * AdMob, U for Unity LevelPlay, W for Wortise. loadInterstitial reads the network order from a
 * comma-separated code string and passes it to tryNextNetwork. tryNextNetwork loads from the
 * network at the current index and shows the ad as soon as it loads. A load failure calls
 * tryNextNetwork again with the next index, and so does a display failure for LevelPlay and
 * Wortise, so networks are tried one after another. The constructor starts the Wortise SDK, and
 * the W branch checks that SDK's state.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import android.app.Activity
import android.content.Context
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.wortise.ads.AdError
import com.wortise.ads.WortiseSdk
import com.wortise.ads.interstitial.InterstitialAd as WortiseInterstitialAd

class UnityAdsManager (private val context: Context) {

    /**
     * Wortise initialization state is SDK-wide, so a second manager instance skips this call; the
     * W branch moves on to the next network whenever isInitialized still reports false.
     */
    init {
        // Inicializa el SDK si aún no está inicializado
        if (!WortiseSdk.isInitialized()) {
            WortiseSdk.initialize(context, "YOUR_WORTISE_APP_KEY")
        }
    }


    fun loadInterstitial() {
        // Each comma-separated group becomes a list of network letters, e.g. "AUW,WAU" gives
        // [[A,U,W],[W,A,U]], and the chain then starts with W.
        val adOrder = AdsNetworkList.adNetworkCodes
            .split(",")
            .map { it.toList() }

        // Usa el segundo grupo de la lista si existe, si no el orden por defecto
        val startNetwork = adOrder.getOrNull(1) ?: "UWA".toList()

        // A letter other than A, U or W matches no branch in tryNextNetwork and ends the chain
        // there, so a group such as " WAU" with a leading space tries nothing.
        tryNextNetwork(0, startNetwork)
    }

    private fun tryNextNetwork(index: Int, adOrder: List<Char>) {
        // Past the last letter, every network has failed or been skipped, and the call returns
        // without showing anything.
        if (index >= adOrder.size) return

        val network = adOrder[index]

        when (network) {
            'A' -> {
                // Each branch builds its own callback that captures index and adOrder, so a
                // failure reported by any SDK resumes the chain at the following letter.
                val callback = object : InterCallback {
                    override fun tryNext() = tryNextNetwork(index + 1, adOrder)
                }

                // Showing the ad needs an Activity; with any other Context this network is skipped
                // at once.
                val ctx = context as? Activity ?: return callback.tryNext()
                val adUnitId = context.getString(R.string.admob_interstitial)
                val adRequest = AdRequest.Builder().build()

                InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) = callback.tryNext()
                    // No show-failure callback is registered, so a failed AdMob display does not
                    // advance the chain.
                    override fun onAdLoaded(interstitialAd: InterstitialAd) = interstitialAd.show(ctx)
                })
            }

            'U' -> {
                val callback = object : InterCallback {
                    override fun tryNext() = tryNextNetwork(index + 1, adOrder)
                }

                val ctx = context as? Activity ?: return callback.tryNext()
                val unityAd = LevelPlayInterstitialAd("YOUR_LEVELPLAY_AD_UNIT_ID")

                unityAd.setListener(object : LevelPlayInterstitialAdListener {
                    override fun onAdLoaded(ad: LevelPlayAdInfo) { unityAd.showAd(ctx)
                    }

                    override fun onAdLoadFailed(e: LevelPlayAdError) {
                        callback.tryNext() }
                    override fun onAdDisplayed(ad: LevelPlayAdInfo) {
                    }
                    // A display failure after a successful load also falls through to the next
                    // network, which loads a fresh ad.
                    override fun onAdDisplayFailed(e: LevelPlayAdError, ad: LevelPlayAdInfo) {
                        callback.tryNext()
                    }
                    override fun onAdClicked(info: LevelPlayAdInfo) {}
                    override fun onAdInfoChanged(info: LevelPlayAdInfo) {}
                    override fun onAdClosed(ad: LevelPlayAdInfo) {}
                })

                unityAd.loadAd()
            }

            'W' -> {
                val callback = object : InterCallback {
                    override fun tryNext() = tryNextNetwork(index + 1, adOrder)
                }

                if (!WortiseSdk.isInitialized() ) {
                    callback.tryNext()
                    return
                }
                if (WortiseSdk.isInitialized()) {
                    val interstitialAd =
                        WortiseInterstitialAd(
                            context,
                            "YOUR_WORTISE_AD_UNIT_ID"
                        )
                    interstitialAd.loadAd()
                    interstitialAd.setListener(object : WortiseInterstitialAd.Listener {
                        override fun onInterstitialFailedToLoad(ad: WortiseInterstitialAd, error: AdError) {
                            callback.tryNext()
                        }

                        override fun onInterstitialClicked(ad: WortiseInterstitialAd) {

                        }
                        override fun onInterstitialShown(ad: WortiseInterstitialAd) {}



                        override fun onInterstitialDismissed(ad: WortiseInterstitialAd) {}

                        override fun onInterstitialFailedToShow(
                            ad: WortiseInterstitialAd,
                            error: AdError
                        ) {
                            callback.tryNext()
                        }

                        override fun onInterstitialImpression(ad: WortiseInterstitialAd) {}

                        override fun onInterstitialLoaded(ad: WortiseInterstitialAd) {
                            // If the loaded ad is not available, nothing is shown and no later
                            // network is tried.
                            if(interstitialAd.isAvailable){
                                interstitialAd.showAd()
                            }

                        }
                    })

                }

            }
        }
    }

    /**
     * Lets each branch's SDK callbacks start the next attempt without handling the index or order
     * themselves.
     */
    interface InterCallback {
        fun tryNext()
    }

}
