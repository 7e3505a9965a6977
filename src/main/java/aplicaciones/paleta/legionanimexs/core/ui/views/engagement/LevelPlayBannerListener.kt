/*
 * Maps LevelPlay banner callbacks onto two caller actions. A load failure runs onLoadFailed, a
 * display failure runs onDisplayFailed, and each click is counted by ClickSpamProtector. Loaded,
 * displayed and left-application events are ignored.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import aplicaciones.paleta.legionanimexs.core.utils.ClickSpamProtector

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

class LevelPlayBannerListener(
    private val onLoadFailed: () -> Unit,
    private val onDisplayFailed: () -> Unit
) : LevelPlayBannerAdViewListener {

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
    }

    /**
     * LevelPlayBannerView passes its onSuccess here, so this advances BannerManagerView to the
     * next network.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        onLoadFailed()
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        ClickSpamProtector.registerClick()
    }
    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }
    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        onDisplayFailed()
    }

    override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
    }
}
