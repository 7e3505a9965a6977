/*
 * Shows the emission settings screen: a top bar with a back button, then either a full-size
 * progress spinner while the view model reports processing, or a scrollable column with a theme
 * choice and one color preference per entry of the emission color group. All reads and edits go
 * through the shared SettingsViewModel under its emissionColorsKey. A snackbar and a success alert
 * sit in the same Box as the content. EmissionSettingsScreen supplies the scaffold and dark-mode
 * state, and EmissionSettingsView draws the preferences.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.settings.ListPreference
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmissionSettingsScreen(navController: NavController, viewModel: SettingsViewModel) {
    // With initial set to false, the first frame uses the primary top bar colors and an untinted
    // back icon until darkModeFlow emits.
    val isDark by viewModel.darkModeFlow.collectAsState(initial = false)
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    BackButtonIcon(tinted = isDark, onClick = { navController.popBackStack() })
                },
                colors = if (isDark) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) {
        // Applying the scaffold's inner padding keeps the content from being drawn under the top
        // bar.
        Box(
            Modifier
                .fillMaxSize()
                .padding(it),
            contentAlignment = Alignment.Center,
        ) {
            // The spinner replaces the column rather than overlaying it, so no preference can be
            // changed while processing is reported.
            if (viewModel.getProcessing()) {
                CircularProgressIndicator(Modifier.fillMaxSize())
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    EmissionSettingsView(viewModel, context, isDark)
                }
            }
            // Declared after the content in the Box, so it is drawn above it and pinned to the
            // bottom center.
            SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.BottomCenter), false)
            // The accept button and an outside dismissal both call dismissSuccess, so either way
            // closes the alert the same way.
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
            }, onDismissClick = { viewModel.dismissSuccess() })
        }
    }
}

@Composable
fun EmissionSettingsView(
    viewModel: SettingsViewModel,
    context: Context,
    isDark: Boolean,
) {
    val key = viewModel.emissionColorsKey
    // The lookup can return null; in that case the loop below draws nothing, leaving only the
    // title and the theme list.
    val values = viewModel.colorsByGroup[key]
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.emission_settings),
            style = MaterialTheme.typography.titleLarge
        )
        // The chosen option index is passed to updateFormat together with the emission group key.
        ListPreference(
            title = stringResource(R.string.theme),
            description = stringResource(R.string.theme_description),
            options = context.resources.getStringArray(R.array.theme_options).toList(),
            selectedOptionIndex = viewModel.emissionTheme.intValue,
            onOptionSelected = { viewModel.updateFormat(it, key) }
        )
        // Each entry gets its own ColorPreference. Picking a color calls setColor, confirming
        // sends the hex of the selectedColor read at click time, and reset calls defaultColor,
        // each scoped by key and subKey.
        values?.forEach { (subKey, value) ->
            ColorPreference(
                title = value.value.title,
                description = value.value.description,
                selectedColor = value.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, key, subKey) },
                onConfirm = { viewModel.confirmColor(key, colorHex(value.value.selectedColor), subKey) },
                onReset = { viewModel.defaultColor(key, subKey) },
            )
        }
    }
}
