package aplicaciones.paleta.legionanimexs.core.utils.rewards

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Callback de carga AdMob
 */
class RewardAdMobLoadCallback(
    private val helper: RewardAdMobAdsHelper
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {

        // Store the ad before raising the flag, so isLoaded = true always comes with a non-null
        // ad.
        helper.rewardedAd = ad

        // ✅ Ahora sí está listo
        helper.isLoaded = true
    }

    /**
     * rewardedAd may still hold an earlier ad; isLoaded = false keeps showFrom from showing it and
     * makes it skip to the next network.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {

        // ❌ No mostrar
        helper.isLoaded = false

        // 🔥 IMPORTANTE:
        // Si falla, el sistema debe continuar al siguiente proveedor
    }
}
