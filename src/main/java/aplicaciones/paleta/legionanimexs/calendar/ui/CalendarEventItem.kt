/*
 * Draws one calendar event as a card row with its title and episode number. It takes the whole
 * list plus a position so it can be called straight from an index-based lazy list builder.
 */
package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.calendar.data.network.EventApiModel

@Composable
fun LazyItemScope.CalendarEventItem(items: List<EventApiModel>, index: Int) {
    // This throws if index is outside the list, so callers must pass an index below items.size, as
    // the count-based items call in CalendarView does.
    val item = items[index]
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 3.dp, vertical = 5.dp),
        shape = RoundedCornerShape(3.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = item.title)
            // The number is appended to a fixed label, so an event with number 7 shows "Episodio
            // 7".
            Text(text = "Episodio ${item.number}")
        }
    }
}
