/*
 * Wraps a Material 3 date picker in a rounded, elevated card so it can sit as one row of a lazy
 * list. The caller creates and owns the DatePickerState, so the picked day is read from that state
 * rather than returned from here.
 */
package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
@ExperimentalMaterial3Api
fun LazyItemScope.CalendarDatePickerItem(datePickerState: DatePickerState) {
    // Full width, 24 dp corners and 6 dp elevation set the picker apart from the smaller event
    // cards that follow it in the calendar list.
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DatePicker(
                state = datePickerState,
            )
        }
    }

}
