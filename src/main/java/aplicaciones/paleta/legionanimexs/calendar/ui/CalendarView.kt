/*
 * Builds the calendar screen as one lazy column: picker, loading row, one card per event and a
 * closing spacer. A picked day becomes a "yyyy-MM-dd" string and its "yyyy-MM" month, and both go
 * to the view model, which supplies the loading flag and the event list that the rows read back.
 */
package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import aplicaciones.paleta.legionanimexs.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarView(viewModel: CalendarViewModel) {
    val datePickerState = rememberDatePickerState()
    val dateState = remember { mutableStateOf("") }

    // Keyed on the selected millis, the effect restarts each time a different day is picked; while
    // nothing is selected the value is null and the let block is skipped.
    LaunchedEffect(datePickerState.selectedDateMillis) {
        datePickerState.selectedDateMillis?.let { millis ->
            // The picker's millis are midnight UTC of the picked day
            dateState.value = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(millis))

            if (dateState.value.isNotBlank()) {
                val selectedDate = dateState.value
                // "yyyy-MM" part of the selected date
                val selectedMonth = selectedDate.substring(0, 7)
                viewModel.onDateRequested(selectedMonth, selectedDate)
            }
        }
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.card_horizontal_padding_screen_content)),
    ) {
        item { CalendarDatePickerItem(datePickerState) }
        item { CalendarLoadingItem(viewModel) }
        items(viewModel.events.size) { index ->
            CalendarEventItem(viewModel.events, index)
        }
        item { CalendarSpacerItem() }
    }
}
