/*
 * Shows a top-bar icon button with the search icon and a localized description, and forwards taps
 * to the caller's onClick.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images

@Composable
fun SearchTopBarButton(onClick: () -> Unit) {
    // Keyed on onClick, so a different onClick passed later replaces the remembered one.
    val onButtonClick = remember(onClick) { { onClick() } }
    // A tap calls the remembered wrapper, which in turn calls whichever onClick was last supplied.
    IconButton(onClick = onButtonClick) { androidx.compose.material3.Icon(imageVector = Images.searchIcon, contentDescription = stringResource(id = R.string.search_action)) }
}
