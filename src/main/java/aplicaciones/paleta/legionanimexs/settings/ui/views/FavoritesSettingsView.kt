/*
 * Builds the favorites settings screen in Compose: a Scaffold with a back-navigating top bar, a
 * scrollable column of settings sections, and overlaid snackbar and alert dialogs, all driven by
 * one shared SettingsViewModel. The dark-mode flow value, held as expanded, picks the top bar
 * colors and back icon tint, and is passed down to FavoriteSettingsView. While the view model
 * reports processing, a loading indicator replaces every section. An image picker hands a chosen
 * image to the view model, and confirming the error alert reopens that picker.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.net.Uri

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
fun FavoriteSettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // The initial value is false, so the first frame uses the primary top bar colors until the
    // flow emits.
    val expanded = viewModel.darkModeFlow
        .collectAsState(initial = false)
        .value
    val context = LocalContext.current
    // The launcher survives recomposition; GetContent yields null when the user backs out, and
    // only a non-null uri is saved.
    val pickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        { uri: Uri? -> if (uri != null) viewModel.saveImageToDataStore(context, uri) }
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.favorites_settings_title)) },
                navigationIcon = {
                    BackButtonIcon(tinted = expanded, onClick = { navController.navigateUp() })
                },
                colors = if (expanded) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { paddingValues ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The indicator fills the whole Box, so no settings are shown or editable while
            // processing.
            if (viewModel.getProcessing()) {
                // Loading indicator while the settings are being processed
                LoadingIndicator(
                    Modifier.fillMaxSize()
                )
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Sections appear top to bottom in this order; General and Navigation both
                    // receive true as their second argument.
                    FavoriteSettingsView(viewModel, context, expanded)
                    GeneralSettingsView(viewModel, true)
                    NavigationSettingsView(viewModel, true)
                    ImagesSettingsView(
                        context = context,
                        viewModel = viewModel
                    )
                }
            }
            // The snackbar and alerts come after the content inside the Box, so they are drawn
            // above it; the snackbar is pinned to the top center.
            SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.TopCenter), false)
            // Both the accept button and dismissing the dialog clear the success alert.
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
            }, onDismissClick = { viewModel.dismissSuccess() })
            val title = stringResource(R.string.settings_title)
            // Accept clears the error and reopens the picker filtered to any image type; cancel
            // and outside dismissal only clear the error.
            AlertView(viewModel.errorAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissError()
                pickerLauncher.launch("image/*")
            }, stringResource(R.string.action_cancel), { viewModel.dismissError() }, { viewModel.dismissError() })
        }
    }
}

@Composable
fun FavoriteSettingsView(
    viewModel: SettingsViewModel,
    context: Context,
    expanded: Boolean
) {
    val colorKey = viewModel.favoriteColorsKey
    // The lookup returns null when the group has no entry for this key, and then no color
    // preferences are drawn.
    val colorMap = viewModel.colorsByGroup[colorKey]

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.chat_default_message_label),
            style = MaterialTheme.typography.titleMedium
        )

        // The options are re-read from resources on each recomposition; sortMode's int value is
        // the index shown as selected.
        val sortOptions = context.resources.getStringArray(R.array.settings_chat_sorting).toList()
        ListPreference(
            title = stringResource(R.string.chat_options_title),
            description = stringResource(R.string.chat_options_description),
            options = sortOptions,
            selectedOptionIndex = viewModel.sortMode.intValue,
            onOptionSelected = { viewModel.setRemoveFavorite(it) }
        )

        // The chosen theme index is passed together with colorKey, so the update targets the
        // favorites color group.
        val themeOptions = context.resources.getStringArray(R.array.settings_chat_theme).toList()
        ListPreference(
            title = stringResource(R.string.store_theme_label),
            description = stringResource(R.string.store_theme_description),
            options = themeOptions,
            selectedOptionIndex = viewModel.favoritesTheme.intValue,
            onOptionSelected = { viewModel.updateFormat(it, colorKey) }
        )

        // One ColorPreference is built per map entry; each entry's key routes setColor,
        // confirmColor and defaultColor to that entry, and confirm sends the selected color
        // converted by colorHex.
        colorMap?.forEach { (key, colorItem) ->
            ColorPreference(
                title = colorItem.value.title,
                description = colorItem.value.description,
                selectedColor = colorItem.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, colorKey, key) },
                onConfirm = { viewModel.confirmColor(colorKey, colorHex(colorItem.value.selectedColor), key) },
                onReset = { viewModel.defaultColor(colorKey, key) },
            )
        }
    }
}
