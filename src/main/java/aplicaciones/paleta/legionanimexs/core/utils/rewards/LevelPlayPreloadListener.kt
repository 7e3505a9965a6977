/*
 * Reacts to LevelPlay rewarded ad events for a shared LevelPlayRewardedHelper. A close or a
 * display failure starts loading the next ad, and a display failure also runs the helper's
 * fallback so the next network is tried. A reward runs the stored callback once. Both callbacks
 * are cleared after use, so they must be set again before each showAd.
 */
package aplicaciones.paleta.legionanimexs.core.utils.rewards

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

class LevelPlayPreloadListener(
    private val helper: LevelPlayRewardedHelper
) : LevelPlayRewardedAdListener {

    /**
     * Load results are ignored, so readiness is not tracked here.
     */
    override fun onAdLoaded(levelPlayAdInfo: LevelPlayAdInfo) {}

    override fun onAdLoadFailed(levelPlayAdError: LevelPlayAdError) {}

    override fun onAdDisplayed(levelPlayAdInfo: LevelPlayAdInfo) {}

    override fun onAdClicked(levelPlayAdInfo: LevelPlayAdInfo) {}

    override fun onAdInfoChanged(levelPlayAdInfo: LevelPlayAdInfo) {}

    override fun onAdDisplayFailed(
        levelPlayAdError: LevelPlayAdError,
        levelPlayAdInfo: LevelPlayAdInfo
    ) {

        helper.rewardedAd?.loadAd()
        // ⭐ Intentar siguiente red si existe
        helper.fallback?.invoke()

        // 🔥 Limpiar para evitar dobles llamadas
        helper.onRewarded = null
        helper.fallback = null
    }

    override fun onAdClosed(levelPlayAdInfo: LevelPlayAdInfo) {
        helper.rewardedAd?.loadAd()
    }

    override fun onAdRewarded(
        reward: LevelPlayReward,
        adInfo: LevelPlayAdInfo
    ) {

        // ⭐ Recompensa al usuario
        helper.onRewarded?.invoke()

        // 🔥 Evitar múltiples ejecuciones
        helper.onRewarded = null
    }
}
