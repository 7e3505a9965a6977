/*
 * Holds one shared lazy-list item lambda that emits an empty Spacer 90 dp tall. When added as an
 * item, it puts that much blank, scrollable space at its position in the list.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object PlayersViewSpacerItem {
    @JvmField
    val content: @Composable() (LazyItemScope.() -> Unit) = @Composable() {
        Spacer(modifier = Modifier.height(90.dp))
    }
}
