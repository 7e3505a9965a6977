/*
 * Shows a LevelPlay banner when it can, and otherwise hands control back at once. Without an
 * Activity, or while LevelPlayState.isPlaying is false, it calls onSuccess from a one-time effect
 * and draws nothing. Otherwise it remembers one banner view, attaches LevelPlayBannerListener,
 * loads in the AndroidView factory and destroys the banner through LevelPlayDisposable.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import aplicaciones.paleta.legionanimexs.core.constants.LevelPlayState

import com.unity3d.mediation.banner.LevelPlayBannerAdView

@Composable
fun LevelPlayBannerView(
    onSuccess: () -> Unit,
    onFallback: () -> Unit
) {
    val context = LocalContext.current

    val activity = context as? Activity
    if (activity == null) {
        // Runs from an effect, after this composition rather than during it.
        LaunchedEffect(Unit) { onSuccess() }
        return
    }

    // While LevelPlayState.isPlaying is false, the banner is skipped and onSuccess runs
    // once from an effect.
    if (!LevelPlayState.isPlaying) {
        LaunchedEffect(Unit) { onSuccess() }
        return
    }

    val adUnitId = "YOUR_LEVELPLAY_AD_UNIT_ID"
    val bannerView = remember {
        LevelPlayBannerAdView(activity, adUnitId)
    }

    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = {
            bannerView.apply {
                // onSuccess serves as the load-failure action and onFallback as the
                // display-failure action.
                setBannerListener(LevelPlayBannerListener(onSuccess, onFallback))
                loadAd()
            }
        }
    )

    DisposableEffect(Unit) {
        LevelPlayDisposable(bannerView)
    }
}
