/*
 * Renders the search settings section: a title, then a color preference row for each entry in the
 * view model's search color group. Each row shows the entry's title, description and selected
 * color. Its select, confirm and reset actions go back to the view model, tagged with the group
 * key and the entry key.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

/**
 * The enabled flag is passed unchanged to every row.
 */
@Composable
fun SearchSettingsView(
    viewModel: SettingsViewModel,
    enabled: Boolean
) {

    // Read once so the lookup and every row callback use the same group key.
    val group = viewModel.searchColorsKey
    // A missing group gives null, so only the title is drawn.
    val colors = viewModel.colorsByGroup[group]

    // Confirm converts the selected color to hex only when pressed.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {

        Text(
            stringResource(R.string.settings_conf_search_text),
            style = MaterialTheme.typography.titleLarge
        )

        // One color preference per entry of the search color group
        colors?.forEach { (key, colorData) ->

            ColorPreference(
                title = colorData.value.title,
                description = colorData.value.description,
                selectedColor = colorData.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, group, key) },
                onConfirm = { viewModel.confirmColor(group, colorHex(colorData.value.selectedColor), key) },
                onReset = { viewModel.defaultColor(group, key) },
                enabled = enabled
            )
        }
    }
}
