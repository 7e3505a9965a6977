/*
 * Defines a reusable composable slot that draws the filled upward-arrow icon, described for
 * accessibility as scrolling to top.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val scrollToTopIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowUpward,
        contentDescription = "Scroll to top"
    )
}
