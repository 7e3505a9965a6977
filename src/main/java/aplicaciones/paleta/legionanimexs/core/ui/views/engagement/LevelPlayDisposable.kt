/*
 * Destroys the LevelPlay banner when its Compose effect ends, ignoring any exception thrown by
 * destroy.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import androidx.compose.runtime.DisposableEffectResult

import com.unity3d.mediation.banner.LevelPlayBannerAdView

class LevelPlayDisposable(
    private val bannerView: LevelPlayBannerAdView
) : DisposableEffectResult {
    override fun dispose() {
        try {
            bannerView.destroy()
        } catch (ignored: Exception) {}
    }
}
