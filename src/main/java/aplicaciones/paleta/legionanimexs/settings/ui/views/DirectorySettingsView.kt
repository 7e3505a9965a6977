/*
 * Renders the directory appearance settings screen: a top bar with back navigation, then either a
 * loading indicator or a scrollable form. DirectorySettingsScreen owns the scaffold, snackbar and
 * success alert. DirectorySettingsView draws a theme list plus one color picker for each section
 * stored under the directory key. Every user action is passed to SettingsViewModel, which holds
 * the shared state the screen reads: processing flag, theme index, colors per group, snackbar and
 * alert.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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

@Composable
fun DirectorySettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // Dark mode starts as false until the flow emits, and it selects both the back icon tint and
    // the top bar color scheme.
    val darkTheme by viewModel.darkModeFlow.collectAsState(false)
    // The context is taken here so the child view can load the theme option array from resources.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.personalize)) },
                navigationIcon = { BackButtonIcon(tinted = darkTheme, onClick = { navController.popBackStack() }) },
                colors = if (darkTheme) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        },
        content = {
            innerPadding ->
            // Main Content
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)) {
                // While the view model reports processing, the form is replaced by the loading
                // indicator, so no preference can be changed during that time.
                if (viewModel.getProcessing()) LoadingIndicator(Modifier.fillMaxSize())
                else Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    DirectorySettingsView(viewModel, context, darkTheme)
                }
                // Placed after the content inside the Box so it draws over the bottom edge of the
                // form.
                SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.BottomCenter), false)
                // Accepting the success alert clears it and leaves the screen, while dismissing it
                // only clears it and keeps the user here.
                AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
                navController.popBackStack()
            }, onDismissClick = { viewModel.dismissSuccess() })
            }
        }
    )
}

@Composable
fun DirectorySettingsView(viewModel: SettingsViewModel, context: Context, darkTheme: Boolean){
    // This key is passed to every update call below, so theme and color changes all go to the
    // directory group.
    val key = viewModel.directoryColorsKey

    // This is null when the map has no entry for the key, and then only the heading and the theme
    // list appear.
    val value = viewModel.colorsByGroup[key]

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.directory), style = MaterialTheme.typography.titleLarge)

        // The selection shown comes from directoryTheme, while a picked index goes to updateFormat
        // together with the key.
        ListPreference(
            title = stringResource(R.string.saveTheme),
            description = stringResource(R.string.saveTheme_hint),
            options = context.resources.getStringArray(R.array.directory_theme).toList(),
            selectedOptionIndex = viewModel.directoryTheme.intValue,
            onOptionSelected = { viewModel.updateFormat(it, key) }
        )
        // Each entry pairs a section with a holder whose value carries the title, description and
        // current color. Picking a color only calls setColor for that section, confirm sends the
        // selected color through colorHex, and reset asks for the section's default.
        value?.forEach { (section, value) ->
            ColorPreference(
                title = value.value.title,
                description = value.value.description,
                selectedColor = value.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, key, section) },
                onConfirm = { viewModel.confirmColor(key, colorHex(value.value.selectedColor), section) },
                onReset = { viewModel.defaultColor(key, section) },
            )
        }
    }
}
