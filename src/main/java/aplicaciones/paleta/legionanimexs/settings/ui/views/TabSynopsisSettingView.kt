/*
 * Shows a single-choice preference for tab spacing. Its options come from a string array resource,
 * the highlighted one is the index in episodesSpacing, and choosing one calls setTabSynopsis.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.settings.ListPreference
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

@Composable
fun TabSynopsisSetting(context: Context, viewModel: SettingsViewModel) {
    // The options array is read from resources on each recomposition, and episodesSpacing is used
    // as a position in that list.
    ListPreference(
        title = stringResource(R.string.tab_spacing_title),
        description = stringResource(R.string.tab_spacing_summary),
        options = context.resources.getStringArray(R.array.tab_spacing_options).toList(),
        selectedOptionIndex = viewModel.episodesSpacing.intValue,
        onOptionSelected = { viewModel.setTabSynopsis(it) }
    )
}
