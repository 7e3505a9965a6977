/*
 * Supplies the text content for a dialog's confirm and dismiss buttons, read from string resources
 * at composition time.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R

/**
 * The RowScope receiver lets it be passed straight into a button's content slot.
 */
internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.action_ok))
}

internal val dismissButtonText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.action_cancel))
}
