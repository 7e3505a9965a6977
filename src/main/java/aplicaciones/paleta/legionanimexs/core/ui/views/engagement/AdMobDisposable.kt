/*
 * Releases an AdView when its Compose effect ends: it is detached from its parent, then destroyed,
 * and any exception from either step is swallowed.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import android.view.ViewGroup

import androidx.compose.runtime.DisposableEffectResult

import com.google.android.gms.ads.AdView

class AdMobDisposable(
    private val adView: AdView
) : DisposableEffectResult {
    override fun dispose() {
        try {
            (adView.parent as? ViewGroup)?.removeView(adView)
            adView.destroy()
        } catch (ignored: Exception) {}
    }
}
