/*
 * Adds a fixed 4 dp vertical gap as a lazy list row, placed after the last event as trailing
 * space.
 */
package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.CalendarSpacerItem() {
    Spacer(modifier = Modifier.height(4.dp))
}
