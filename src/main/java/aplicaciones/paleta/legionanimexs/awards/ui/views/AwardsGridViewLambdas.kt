package aplicaciones.paleta.legionanimexs.awards.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

/**
 * Elemento de la cuadrícula de premios que muestra un banner ocupando todo el ancho.
 */
val bannerGridItem: @Composable LazyGridItemScope.() -> Unit = {
    Column(Modifier.fillMaxWidth()) {
        // Both the Column and the banner fill the width, so the banner spans the whole grid cell
        // instead of shrinking to its content.
        BannerManagerView(Modifier.fillMaxWidth(), 6.dp, 16.dp)
    }
}
