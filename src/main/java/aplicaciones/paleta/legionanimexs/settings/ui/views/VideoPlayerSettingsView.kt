/*
 * Builds the video player settings screen in Compose: a top bar with back navigation and
 * dark-mode-dependent colors, then either a full-size progress indicator or a scrolling column of
 * four settings sections. A snackbar and two alert dialogs are composed on top, and their messages
 * come from the view model. Accepting the error alert clears the error and opens the system
 * content picker. The picker's result goes to the view model, which saves the chosen image.
 * VideoPlayerSettingsView draws one color preference per entry in the view model's video player
 * color group and sends selection, confirmation and reset back with the group and entry key.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

/**
 * **Settings video player**.
 * This screen shows the video player, general, navigation and images settings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoPlayerSettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // Dark mode reads false until the flow emits, so the first frame uses the primary top bar
    // colors.
    val isDarkMode = viewModel.darkModeFlow.collectAsState(initial = false).value
    val context = LocalContext.current
    // Receives the image picked from the device.
    val bottomSheetContentPickerHandler = remember(viewModel, context) {
        { uri: Uri? -> if (uri != null) viewModel.saveImageToDataStore(context, uri) }
    }
    // The launcher is registered on every composition, outside the branches below. GetContent
    // returns a null Uri when the user cancels, and the handler above ignores that case.
    val contentPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = bottomSheetContentPickerHandler
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.items_setting_video_player),
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                },
                navigationIcon = {
                    BackButtonIcon(tinted = isDarkMode, onClick = { navController.popBackStack() })
                },
                colors = if (isDarkMode) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // While processing, only the indicator replaces the settings column; the snackbar and
            // both alerts further down are still composed.
            if (viewModel.getProcessing()) {
                CircularProgressIndicator(modifier = Modifier.fillMaxSize())
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The call order here sets the top-to-bottom order of the sections on screen.
                    VideoPlayerSettingsView(viewModel, context, isDarkMode)
                    GeneralSettingsView(viewModel, true)
                    NavigationSettingsView(viewModel, true)
                    ImagesSettingsView(viewModel, context)
                }
            }
            // The snackbar and alerts come after the content inside the Box, so they draw above
            // it; the snackbar is pinned to the bottom center.
            SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.BottomCenter), false)
            // Confirming and dismissing the success alert both do the same thing: clear it.
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
            }, onDismissClick = { viewModel.dismissSuccess() })
            // Cancel and outside dismissal only clear the error. Only the accept action also
            // starts the picker.
            AlertView(viewModel.errorAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissError()
                // The dismiss call runs before the launch, so the error alert is cleared when the
                // picker opens; the MIME filter allows any image type.
                contentPickerLauncher.launch("image/*")
            }, stringResource(R.string.action_cancel), { viewModel.dismissError() }, { viewModel.dismissError() })
        }
    }
}

/**
 * **Video player**.
 * This view shows the list of colors to change the ui of the video player.
 * @param viewModel **Receive** the view model of application.
 */
@Composable
fun VideoPlayerSettingsView(
    viewModel: SettingsViewModel,
    context: Context,
    isDarkMode: Boolean
) {
    // This one group key is used to look up the colors and is also passed as the group to every
    // callback below.
    val item = viewModel.videoPlayersGroupKey
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(text = stringResource(id = R.string.label_video_player), style = MaterialTheme.typography.titleMedium)
        // If the map has no entry for this key, only the heading is shown. For each preference,
        // onConfirm reads the selected color and turns it into hex when the user confirms, not
        // when the item is drawn.
        viewModel.colorsByGroup[item]?.forEach { (key, value) ->
            ColorPreference(
                title = value.value.title,
                description = value.value.description,
                selectedColor = value.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, item, key) },
                onConfirm = { viewModel.confirmColor(item, colorHex(value.value.selectedColor), key) },
                onReset = { viewModel.defaultColor(item, key) },
            )
        }
    }
}
