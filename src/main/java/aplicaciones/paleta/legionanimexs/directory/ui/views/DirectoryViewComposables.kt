/*
 * Holds reusable grid-cell contents for the directory screen: an empty-results notice, a banner
 * row and a loading spinner. Each one is typed as a LazyGridItemScope extension, so it can be
 * handed directly to a lazy grid as item content.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

/**
 * Because these are vals in an object, each lambda is created once and the same instance is shared
 * by every caller.
 */
object DirectoryViewComposables {

    /**
     * The fixed Spanish text tells users they are in the Latin directory and will find no
     * Japanese-language results.
     */
    val emptyMessageLambda: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = "Estás en Directorio Latino, no encontrarás resultados de idioma japonés.",
            color = colorResource(R.color.white)
        )
    }

    val bannerLambda: @Composable LazyGridItemScope.() -> Unit = {
        Column( modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start ) {

            BannerManagerView( Modifier.fillMaxWidth( ), 6.dp, 16.dp )
        }
    }

    /**
     * The box spans the full row, so Alignment.Center centers the spinner horizontally, and 16dp
     * of padding on every side keeps it away from neighbouring cells.
     */
    val loadingLambda: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator() }
    }

}
