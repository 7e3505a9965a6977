/*
 * Holds the AdMob rewarded ad and a readiness flag that the load callback sets and showing clears.
 */
package aplicaciones.paleta.legionanimexs.core.utils.rewards

import android.content.Context
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Contenedor para AdMob Rewarded
 */
class RewardAdMobAdsHelper(
    val context: Context
) {

    var rewardedAd: RewardedAd? = null
    var isLoaded = false
}
