/*
 * Shows the navigation color settings as a section title followed by one ColorPreference row for
 * each entry in the view model's navigation color group. It follows the same wiring as the general
 * color section, differing only in its group key and title string. Each row's callbacks pass the
 * group key and the entry key to SettingsViewModel.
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
 * enable applies to every color row here, so false disables the whole navigation color group at
 * once.
 */
@Composable
fun NavigationSettingsView(
    viewModel: SettingsViewModel,
    enable: Boolean,
) {
    val groupKey = viewModel.navigationColorsKey
    // A missing group returns null and leaves only the title; onConfirm reads selectedColor when
    // it is clicked, so colorHex encodes the current selection.
    val groupMap = viewModel.colorsByGroup[groupKey]

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Section title
        Text(
            text = stringResource(id = R.string.preferences_pantallas_titulos),
            style = MaterialTheme.typography.titleMedium,
        )

        // Navigation colors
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
