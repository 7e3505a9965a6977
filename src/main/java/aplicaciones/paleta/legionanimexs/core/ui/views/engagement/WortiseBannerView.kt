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
import aplicaciones.paleta.legionanimexs.core.utils.ClickSpamProtector
import com.wortise.ads.AdError
import com.wortise.ads.banner.BannerAd

/**
 * Shows a Wortise banner. onFallback is handed on so the caller can move to another network.
 */
@Composable
fun WortiseBannerView(onFallback: () -> Unit) {
    val context = LocalContext.current
    val bannerAd = remember { BannerAd(context) }
    val adUnitId = stringResource(R.string.wortise_banner_id)

    DisposableEffect(Unit) {
        onDispose { bannerAd.destroy() }
    }

    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = {
            bannerAd.apply {
                this.adUnitId = adUnitId
                listener = object : BannerAd.Listener {
                    override fun onBannerClicked(ad: BannerAd) {
                        ClickSpamProtector.registerClick()
                    }
                    override fun onBannerFailedToLoad(ad: BannerAd, error: AdError) {
                        onFallback.invoke()
                    }
                    override fun onBannerImpression(ad: BannerAd) {
                    }
                    override fun onBannerLoaded(ad: BannerAd) {
                    }
                }
                loadAd()
            }
        },
        update = {}
    )
}
