/*
 * Shows a centered, bold loading message as a list row, but only while the view model's isLoading
 * value is true; otherwise the row draws nothing.
 */
package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import aplicaciones.paleta.legionanimexs.R

@Composable
fun LazyItemScope.CalendarLoadingItem(viewModel: CalendarViewModel){
    if (viewModel.isLoading.value) {
        // The text comes from a string resource and the gap below it from a dimension resource, so
        // both are changed in resources rather than here.
        Text(
            text = stringResource(id = R.string.loading),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(id = R.dimen.text_reverse_size)),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
    }
}
