/*
 * Holds a full-width banner as a composable lambda with a LazyItemScope receiver, so it can be
 * passed directly as an item's content in a lazy list. The lambda is created once in the object
 * and shared by every use.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

object WallpaperListBannerItem {
    val instance: @Composable LazyItemScope.() -> Unit = {
        BannerManagerView(
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
