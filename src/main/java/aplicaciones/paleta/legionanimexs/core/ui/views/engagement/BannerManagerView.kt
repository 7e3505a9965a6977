/*
 * Chooses one banner at a time for a padded column. It walks the ad-network codes from
 * AdsNetworkList and moves to the next code each time the current banner signals that it cannot
 * fill. RandomCustomBanner replaces the network banners during a click block, in a Compose
 * preview, and once the codes run out or an unknown code appears.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views.engagement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import aplicaciones.paleta.legionanimexs.core.ui.views.RandomCustomBanner
import aplicaciones.paleta.legionanimexs.core.utils.ClickSpamProtector

@Composable
fun BannerManagerView(
    modifier: Modifier,
    topPadding: Dp = 16.dp,
    bottomPadding: Dp = 16.dp,
    horizontalPadding: Dp = 16.dp
) {
    val networkCodes = remember { mutableStateOf(AdsNetworkList.adNetworkCodes) }
    // Splitting "WA,U" gives [[W, A], [U]], so the pool below becomes W then A.
    val configList = networkCodes.value.split(',').map { it.toList() }
    // Each character of the first entry is one ad network, tried in order
    var adPool = "UWA".toList()
    if (configList.isNotEmpty()) {
        adPool = configList[0]
    }

    val clickCount = ClickSpamProtector.clickCount
    // Lift the click block once its time has passed
    if (System.currentTimeMillis() > ClickSpamProtector.blockedUntil) {
        // This check runs only during composition, so the block clears on the first recomposition
        // after blockedUntil.
        ClickSpamProtector.blockedState.value = false
    }
    val spamBlocked = ClickSpamProtector.blockedState.value

    // Position in the pool. It is remembered, so it survives recomposition but restarts at 0 when
    // this leaves composition.
    var adIndex by remember { mutableIntStateOf(0) }

    Column(modifier = modifier.padding(horizontal = horizontalPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(topPadding))
        if (!LocalInspectionMode.current) {
            if (spamBlocked) {
                RandomCustomBanner()
            } else {
                Box(modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp), contentAlignment = Alignment.Center) {
                    // With pool [U, W, A], a LevelPlay failure moves the index to 1 (Wortise),
                    // then 2 (AdMob), then 3, where getOrNull gives null and the custom banner
                    // shows. An unknown code also shows it, without advancing. For LevelPlay only
                    // the first callback advances the index.
                    when (val code = adPool.getOrNull(adIndex)) {
                        'U' -> LevelPlayBannerView({ adIndex++ }, {})
                        'W' -> WortiseBannerView { adIndex++ }
                        'A' -> AdMobBannerView { adIndex++ }
                        else -> {
                            RandomCustomBanner()
                        }
                    }
                }
            }
        } else {
            RandomCustomBanner()
        }
        Spacer(modifier = Modifier.height(bottomPadding))
    }
}
