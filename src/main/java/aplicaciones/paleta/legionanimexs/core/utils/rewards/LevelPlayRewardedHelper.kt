package aplicaciones.paleta.legionanimexs.core.utils.rewards

import android.content.Context
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

/**
 * Contenedor genérico para LevelPlay Rewarded
 * con callback de recompensa y fallback a siguiente red.
 */
class LevelPlayRewardedHelper(
    val context: Context
) {

    /**
     * Shared between RewardedAdsHelper and LevelPlayPreloadListener. showFrom sets onRewarded and
     * fallback just before each show, and the listener clears them so each runs at most once per
     * show.
     */
    var rewardedAd: LevelPlayRewardedAd? = null

    // Callback cuando el usuario completa el anuncio
    var onRewarded: (() -> Unit)? = null

    // Fallback cuando falla mostrar el anuncio
    var fallback: AdFallbackCallback? = null
}
