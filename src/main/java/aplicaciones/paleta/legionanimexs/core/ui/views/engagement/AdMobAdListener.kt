/*
 * Forwards AdMob banner events: each click is reported to ClickSpamProtector and a failed load
 * runs the caller's fallback.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import aplicaciones.paleta.legionanimexs.core.utils.ClickSpamProtector

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdMobAdListener(
    private val onFallback: () -> Unit
) : AdListener() {
    override fun onAdLoaded() {
    }
    override fun onAdClicked() {
        ClickSpamProtector.registerClick()
    }
    /**
     * Load failure is the only event here that invokes onFallback.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        onFallback.invoke()
    }
}
