/*
 * Shows one AdMob banner inside Compose. The AdView is created once, then configured and loaded in
 * the AndroidView factory, and AdMobDisposable tears it down when the composable leaves
 * composition. A failed load reaches onFallback through AdMobAdListener.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView

import aplicaciones.paleta.legionanimexs.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

@Composable
fun AdMobBannerView(onFallback: () -> Unit) {
    val context = LocalContext.current
    // Remembered, so recomposition reuses this view instead of building and loading a new one.
    val adView = remember { AdView(context) }
    val adUnitId = stringResource(R.string.admob_banner_id)

    DisposableEffect(Unit) {
        AdMobDisposable(adView)
    }

    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = {
            adView.apply {
                setAdSize(AdSize.BANNER)
                this.adUnitId = adUnitId
                adListener = AdMobAdListener(onFallback)
                // The factory runs once per created view, so a single ad request is made for it.
                loadAd(AdRequest.Builder().build())
            }
        },
        update = {}
    )
}
