/*
 * Builds a Compose settings screen: a top bar with back navigation, a scrollable column of
 * preference rows bound to SettingsViewModel, and overlaid dialogs, alerts and a snack bar.
 * SettingsScreen collects the dark-mode flow, picks the top-bar colors, and shows either a
 * full-size progress indicator or SettingsContent, depending on the view model's processing flag.
 * Each row reads its value from the view model and sends user changes back through a setter, so
 * the screen holds no setting state of its own apart from ListPreference's menu flag. The error
 * alert's confirm action hides the alert and opens the system image picker, whose result goes to
 * saveImageToDataStore.
 */
package aplicaciones.paleta.legionanimexs.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.rememberLocationPermission
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.settings.ui.views.DirectorySettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.EasterDialog
import aplicaciones.paleta.legionanimexs.settings.ui.views.EmissionSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.FamilyFriendlyDialog
import aplicaciones.paleta.legionanimexs.settings.ui.views.FavoriteSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.GeneralSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.ImagesSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.NavigationSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.NotificationsSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.RecentSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.SearchSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.SynopsisSettingsView
import aplicaciones.paleta.legionanimexs.settings.ui.views.TabSynopsisSetting
import aplicaciones.paleta.legionanimexs.settings.ui.views.VideoPlayerSettingsView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun SettingsScreen(navController: NavController, viewModel: SettingsViewModel) {
    // The initial value of false means the first frame uses the light top-bar colors until the
    // flow emits its stored value.
    val darkMode by viewModel.darkModeFlow.collectAsState(initial = false)
    val context = LocalContext.current
    // The denied count comes from the view model's reportCount. When a rationale is needed, the
    // helper's callback shows the view model's location alert instead of asking for the permission
    // at once.
    val (onRationale, onRequestPermission) = rememberLocationPermission(deniedCount = viewModel.reportCount.value, onPermissionGranted = {}, onShowRationale = { viewModel.showLocationAlert() }, onGoToSettings = {})
    // GetContent hands back a null uri when the user leaves the picker without choosing anything,
    // so only a real selection reaches saveImageToDataStore.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.saveImageToDataStore(context, it) }
    }
    // The back icon's tint follows darkMode. Tapping it pops this screen off the navigation back
    // stack.
    Scaffold(topBar = { TopAppBar(title = { Text(text = stringResource(R.string.settings_title)) }, navigationIcon = { BackButtonIcon(tinted = darkMode, onClick = { navController.popBackStack() }) }, colors = if (darkMode) {
        AppTheme.surfaceTopAppBarColors()
    } else {
        AppTheme.primaryTopAppBarColors()
    }) }) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // While processing, the spinner takes the place of the whole settings list instead of
            // drawing over it.
            if (viewModel.getProcessing()) {
                CircularProgressIndicator(modifier = Modifier.fillMaxSize())
            } else {
                SettingsContent(viewModel = viewModel, context = context, darkTheme = darkMode)
            }
            // The snack bar is declared after the content in the Box, so it draws above it, pinned
            // to the top center.
            SnackBarView(snackMessage = viewModel.snackBar.message, modifier = Modifier.align(Alignment.TopCenter), isWarning = false)
            // The family dialog is shown only while darkModeEnabled is true. Accepting passes the
            // dialog's value to setFamilyFriendly, and isSaving is forwarded so the dialog can
            // show the save in progress.
            if (viewModel.darkModeEnabled.value) {
                FamilyFriendlyDialog(isSaving = viewModel.isSaving.value, onDismiss = { viewModel.hideFamilyDialog() }, onAccept = { viewModel.setFamilyFriendly(it) })
            }
            if (viewModel.isLoadingImage.value) {
                // On accept, the dialog is hidden first and then easterConfirmed gets the accepted
                // value.
                EasterDialog(imageUrl = viewModel.imageBackground.value, onDismiss = { viewModel.hideEasterDialog() }, onAccept = {
                    viewModel.hideEasterDialog()
                    viewModel.easterConfirmed(it)
                })
            }
            // The confirm button only hides the location alert. The cancel-labelled dismiss button
            // hides it and then runs the permission request.
            AlertView(viewModel.locationAlert.getMessage(), stringResource(R.string.accept), onConfirmClick = { viewModel.hideLocationAlert() }, dismissText = stringResource(R.string.action_cancel), onDismissButtonClick = {
                viewModel.hideLocationAlert()
                onRequestPermission()
            }, onDismissClick = {})
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), { viewModel.hideSuccessAlert() }, onDismissClick = {})
            // The arguments are positional here: confirm action, dismiss label, dismiss-button
            // action, then the outside-dismiss action, which does nothing.
            AlertView(viewModel.errorAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.hideErrorAlert()
                imagePickerLauncher.launch("image/*")
            }, stringResource(R.string.action_cancel), { viewModel.hideErrorAlert() }, {})
        }
    }
}

/**
 * Lays out every preference in order inside one scrolling column. Each row reads its current value
 * from the view model and forwards changes to the matching setter.
 */
@Composable
fun SettingsContent(viewModel: SettingsViewModel, context: android.content.Context, darkTheme: Boolean) {
    // verticalScroll comes before padding, so the 16dp inset scrolls with the content. spacedBy
    // adds 16dp between rows.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The toggled value goes to familyFriendlyConfirmed rather than to a direct setter,
        // leaving the view model to decide whether to confirm first.
        FamilyModeRow(checked = viewModel.familyFriendly.value) { viewModel.familyFriendlyConfirmed(it) }
        SwitchPreference(title = stringResource(R.string.settings_general_automatic_seen_title), description = stringResource(R.string.settings_general_automatic_seen_summary), checked = viewModel.automaticSeen.value) { viewModel.setAutomaticSeen(it) }
        SwitchPreference(title = stringResource(R.string.settings_general_go_to_last_video_title), description = stringResource(R.string.settings_general_go_to_last_video_summary), checked = viewModel.videoAutoPlay.value) { viewModel.setGoToLastVideo(it) }
        SwitchPreference(title = stringResource(R.string.settings_general_notif_all_title), description = stringResource(R.string.settings_general_notif_all_summary), checked = viewModel.notifAll.value) { viewModel.setNotifAll(it) }
        // The stored int is used directly as an index into the string array, so it must stay
        // within the array's size or ListPreference throws.
        ListPreference(title = stringResource(R.string.settings_emissions_video_auto_play_title), description = stringResource(R.string.settings_emissions_video_auto_play_summary), options = context.resources.getStringArray(R.array.video_auto_play_options).toList(), selectedOptionIndex = viewModel.videoSeekStep.intValue) { viewModel.setFavoriteOptionPlay(it) }
        ListPreference(title = stringResource(R.string.settings_emissions_episodes_flag_title), description = stringResource(R.string.settings_emissions_episodes_flag_summary), options = context.resources.getStringArray(R.array.episodes_flag_options).toList(), selectedOptionIndex = viewModel.videoPlayerStyle.intValue) { viewModel.setFavoriteProvider(it) }
        NotificationsSettingsView(viewModel = viewModel, context = context)
        SwitchPreference(title = stringResource(R.string.settings_general_icons_providers_title), description = stringResource(R.string.settings_icons_providers), checked = viewModel.iconsProvider.value) { viewModel.setIconsProvider(it) }
        TabSynopsisSetting(viewModel = viewModel, context = context)
        GeneralSettingsView(viewModel = viewModel, enable = true)
        NavigationSettingsView(viewModel = viewModel, enable = true)
        SearchSettingsView(viewModel = viewModel, enabled = true)
        ImagesSettingsView(viewModel = viewModel, context = context)
        RecentSettingsView(viewModel = viewModel, context = context, isDark = darkTheme)
        EmissionSettingsView(viewModel = viewModel, context = context, isDark = darkTheme)
        SynopsisSettingsView(viewModel = viewModel, isDarkTheme = darkTheme)
        DirectorySettingsView(viewModel = viewModel, context = context, darkTheme = darkTheme)
        FavoriteSettingsView(viewModel = viewModel, context = context, expanded = darkTheme)
        VideoPlayerSettingsView(viewModel = viewModel, context = context, isDarkMode = darkTheme)
        // The checkbox shows as checked whenever a non-blank background image is saved. Any tap
        // calls removeImageBackground, whatever the new value would be.
        SwitchPreference(title = stringResource(R.string.settings_ads_personalized_deleted_all), description = "", checked = viewModel.imageBackground.value.isNotBlank()) { viewModel.removeImageBackground() }
    }
}

/**
 * State is hoisted, so the checkbox changes only when the caller updates checked. A tap on the row
 * and a tap on the checkbox both report the inverted value; for example, checked = true sends
 * false.
 */
@Composable
fun SwitchPreference(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Both the row and the checkbox report the negation of checked. The checkbox ignores the value it
 * receives, so the two paths always send the same result.
 */
@Composable
fun FamilyModeRow(checked: Boolean, showFamilyDialog: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable { showFamilyDialog(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // These labels are literal strings, unlike the other rows, which read theirs from
            // resources.
            Text(text = "Modo Familiar", style = MaterialTheme.typography.bodyLarge)
            Text(text = "Activa esta opción para mostrar contenido apto para toda la familia.", color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
        Checkbox(checked = checked, onCheckedChange = { showFamilyDialog(!checked) })
    }
}

/**
 * Shows a title and description, with the selected option's label on the right, and a radio-style
 * dropdown menu that opens on tap. Precondition: selectedOptionIndex must lie in 0 until
 * options.size. For example, with three options and index 1, the second label is shown and its
 * radio button is marked.
 */
@Composable
fun ListPreference(title: String, description: String, options: List<String>, selectedOptionIndex: Int, onOptionSelected: (Int) -> Unit) {
    // The open/closed state is kept locally in each row and survives recomposition, but it is not
    // saved in the view model.
    var expanded by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth().clickable { expanded = true }, verticalAlignment = Alignment.CenterVertically) {
        // The weights 8f and 2f split the row's width 80/20 between the text and the
        // selected-value label.
        Column(modifier = Modifier.fillMaxWidth().weight(8f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
            // Placing the menu inside the text column anchors it to that column.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                options.forEachIndexed { index, option ->
                    DropdownMenuItem(text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A null onClick makes the radio button display-only, so taps go to
                            // the surrounding menu item, which closes the menu before reporting
                            // the index.
                            RadioButton(selected = index == selectedOptionIndex, onClick = null)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(text = option)
                        }
                    }, onClick = {
                        expanded = false
                        onOptionSelected(index)
                    })
                }
            }
        }
        Column(modifier = Modifier.fillMaxWidth().weight(2f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Indexing directly throws IndexOutOfBoundsException for an out-of-range index or an
            // empty options list. maxLines = 1 keeps long labels from growing the row's height.
            Text(text = options[selectedOptionIndex], maxLines = 1, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * A row with a title and description but no trailing control; the whole row calls onClicked on
 * tap.
 */
@Composable
fun ClickablePreference(title: String, description: String, onClicked: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable { onClicked() }, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
    }
}
