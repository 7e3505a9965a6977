/*
 * Shows the image and text settings section: a switch bound to the goToLastVideo state and a list
 * that picks an index into the text_size string array. Both controls read their current values
 * from SettingsViewModel state on each recomposition. The switch sends changes through a view
 * model method, while the list writes the font size state directly.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.settings.ListPreference
import aplicaciones.paleta.legionanimexs.settings.SwitchPreference
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

/**
 * The context is needed only to load the string array for the list options, because stringResource
 * returns single strings.
 */
@Composable
fun ImagesSettingsView(
    viewModel: SettingsViewModel,
    context: Context,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Image settings
        Text(
            text = stringResource(id = R.string.preferences_imagenes),
            style = MaterialTheme.typography.titleMedium,
        )

        // Checked is read from goToLastVideo.value, so the switch shows the view model's state; a
        // toggle goes to setImageShow and updates the switch only once that state changes.
        SwitchPreference(
            title = stringResource(R.string.preferences_animes_visto_go_video),
            description = stringResource(R.string.preferences_animes_anime_visto),
            checked = viewModel.goToLastVideo.value,
            onCheckedChange = { viewModel.setImageShow(it) },
        )

        // selectedOptionIndex is a position in the text_size array, so a fontSize of 0 highlights
        // the first option; a choice is written straight into the mutable int state, which
        // recomposes this list.
        ListPreference(
            title = stringResource(R.string.preferences_text_size),
            description = stringResource(R.string.preferences_text_size_summary),
            options = context.resources.getStringArray(R.array.text_size).toList(),
            selectedOptionIndex = viewModel.fontSize.intValue,
            onOptionSelected = { viewModel.fontSize.intValue = it },
        )
    }
}
