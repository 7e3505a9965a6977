package aplicaciones.paleta.legionanimexs.awards.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import aplicaciones.paleta.legionanimexs.R

/**
 * Representa el texto dentro del botón utilizado en la vista de un premio.
 */
val awardButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.goto_purchase),
        color = colorResource(R.color.md_theme_primary)
    )
}
