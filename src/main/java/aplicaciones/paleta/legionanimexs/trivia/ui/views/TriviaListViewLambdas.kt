/*
 * Supplies one lazy-list item lambda that draws a BannerManagerView across the full available
 * width.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

/**
 * The LazyItemScope receiver lets it be passed directly as an item body in a lazy list.
 */
@kotlin.jvm.JvmField
val bannerItem: @Composable LazyItemScope.() -> Unit = {
    BannerManagerView(
         modifier = Modifier.fillMaxWidth(1.0f),
    )
}
