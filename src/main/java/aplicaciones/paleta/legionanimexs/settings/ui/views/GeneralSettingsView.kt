/*
 * Shows the general color settings as a section title followed by one ColorPreference row for each
 * entry in the view model's general color group. Each row sends selection, confirmation and reset
 * back to SettingsViewModel using the group key and the entry's own key, so this view keeps no
 * color state of its own.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import aplicaciones.paleta.legionanimexs.R

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

/**
 * enable is passed unchanged to every row, so false disables all color controls in this section
 * together.
 */
@Composable
fun GeneralSettingsView(
    viewModel: SettingsViewModel,
    enable: Boolean,
) {
    val groupKey = viewModel.generalColorsKey
    // If the key is absent this is null, and the safe call below then shows only the title; each
    // onConfirm reads selectedColor when it is clicked, so the most recently selected color is the
    // one encoded by colorHex.
    val groupMap = viewModel.colorsByGroup[groupKey]

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Section title
        Text(
            text = stringResource(id = R.string.preferences_pantallas),
            style = MaterialTheme.typography.titleMedium,
        )

        // General Colors
        groupMap?.forEach { (key, colorItem) ->
            ColorPreference(
                title = colorItem.value.title,
                description = colorItem.value.description,
                selectedColor = colorItem.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, groupKey, key) },
                onConfirm = { viewModel.confirmColor(groupKey, colorHex(colorItem.value.selectedColor), key) },
                onReset = { viewModel.defaultColor(groupKey, key) },
                enabled = enable,
            )
        }
    }
}
