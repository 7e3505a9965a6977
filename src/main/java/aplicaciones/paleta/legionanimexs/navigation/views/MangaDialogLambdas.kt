/*
 * Keeps the dialog's button labels as reusable RowScope composable values. Each one resolves its
 * string resource only when composed.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R

// Labels shown inside the two TextButtons of the manga dialog
object MangaDialogLambdas {
    val firstButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.multi_select_ok))
    }

    val secondButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}
