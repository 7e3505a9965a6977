/*
 * Provides a lazy-grid item body that wraps the banner view in a full-width column. A grid can
 * then add the banner as one of its items.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

/**
 * Contiene las funciones lambda usadas en RecentsView.
 */

// Ítem de la cuadrícula con el banner
val bannerGridItem: @Composable LazyGridItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Both the column and the banner fill the width of the grid cell, and all the spacing
        // comes from the banner's own padding arguments.
        BannerManagerView(
            modifier = Modifier.fillMaxWidth(),
            topPadding = 16.dp,
            bottomPadding = 16.dp,
            horizontalPadding = 6.dp
        )
    }
}
