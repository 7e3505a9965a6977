/*
 * Shared composable slots for the awards screen: a fixed title, a back arrow and a full-width
 * banner, kept as top-level values so the same lambda instances can be passed into slot
 * parameters.
 */
package aplicaciones.paleta.legionanimexs.awards.ui

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val titleLambda: @Composable () -> Unit = {
    Text(
        text = "Tienda Digital"
    )
}

internal val backIconLambda: @Composable () -> Unit = {
    BackArrowIcon()
}

/**
 * The receiver is LazyItemScope, so this fits only a lazy list item slot.
 */
internal val bannerItemLambda: @Composable LazyItemScope.() -> Unit = {
    BannerManagerView(
        modifier = Modifier
            .fillMaxWidth()
    )
}
