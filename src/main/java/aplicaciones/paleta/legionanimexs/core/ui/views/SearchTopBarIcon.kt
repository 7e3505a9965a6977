/*
 * Defines a reusable search icon for a top bar.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * A no-argument composable lambda, so it fits any slot typed () -> Unit.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = "Buscar",
    )
}
