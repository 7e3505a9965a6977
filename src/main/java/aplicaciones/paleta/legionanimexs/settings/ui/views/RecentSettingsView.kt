/*
 * Builds the recents settings screen with Jetpack Compose. RecentSettingsScreen reads dark mode
 * from the view model, puts the content in a Scaffold with a back button, and shows either a
 * waiting view while the view model reports processing or a scrolling column of settings sections.
 * A snackbar and two alerts are drawn over the content, and their messages come from the view
 * model. Accepting the error alert opens the system content picker again, and the chosen image is
 * saved through the view model. RecentSettingsView looks up the colour group for the view model's
 * recent colours key and shows the mode, tips and colour preferences that update that group.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.net.Uri

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.GetContent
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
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
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.settings.ListPreference
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun RecentSettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // Until the flow emits, the initial false value draws the bar with the light colour scheme.
    val isDarkMode by viewModel.darkModeFlow.collectAsState(initial = false)
    val context = LocalContext.current
    // Keyed on viewModel and context, so the callback is rebuilt only when one of them changes. A
    // null uri means the picker returned nothing, and then nothing is saved.
    val colorPickerHandler = remember(viewModel, context) {
        { uri: Uri? -> if (uri != null) viewModel.saveImageToDataStore(context, uri) }
    }
    // The launcher is registered during composition, not inside a click handler. It is only
    // launched from the error alert below.
    val launcher = rememberLauncherForActivityResult(
        contract = GetContent(),
        onResult = colorPickerHandler
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.recents)) },
                navigationIcon = {
                    BackButtonIcon(tinted = isDarkMode, onClick = { navController.popBackStack() })
                },
                colors = if (isDarkMode) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
        ) {
            // This is checked on each recomposition. The snackbar and alerts sit outside this
            // if/else, so they still draw while the waiting view is shown.
            if(viewModel.getProcessing()){
                WaitingLoReScreen(modifier = Modifier.fillMaxSize())
            }
            else{
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    RecentSettingsView(
                        viewModel = viewModel,
                        context = context,
                        isDark = isDarkMode
                    )
                    GeneralSettingsView(
                        viewModel = viewModel,
                        enable = true
                    )
                    NavigationSettingsView(
                        viewModel = viewModel,
                        enable = true
                    )
                    ImagesSettingsView(
                        viewModel = viewModel,
                        context  = context
                    )
                }
            }
            // Placed after the content in the Box so it draws on top of it, aligned to the top
            // centre.
            SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.TopCenter), false)
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
            }, onDismissClick = { viewModel.dismissSuccess() })
            AlertView(viewModel.errorAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissError()
                launcher.launch("image/*")
            }, stringResource(R.string.action_cancel), { viewModel.dismissError() }, { viewModel.dismissError() })
        }
    }
}

@Composable
fun RecentSettingsView(
    viewModel: SettingsViewModel,
    context: Context,
    isDark: Boolean
) {
    // The same key goes to every update call below, so mode and colour changes all address one
    // group.
    val keyOfCurrentHome = viewModel.recentColorsKey
    // This is null when the map has no entry for the key, and then no colour rows are drawn.
    val groupColors = viewModel.colorsByGroup[keyOfCurrentHome]
    Column (
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text =stringResource(id = R.string.recents),
            style = MaterialTheme.typography.titleMedium
        )
        // The options come from a string array resource, and the selected index is read from
        // recentsTheme. updateFormat receives the chosen index together with the group key.
        ListPreference(
            title = stringResource(id = R.string.mode),
            description = stringResource(id = R.string.change_app_mode),
            options = context.resources.getStringArray(R.array.recent_screen_theme).toList(),
            selectedOptionIndex = viewModel.recentsTheme.intValue,
            onOptionSelected = { viewModel.updateFormat(it, keyOfCurrentHome) }
        )
        ListPreference(
            title = stringResource(id = R.string.tips) ,
            description = stringResource(id = R.string.tips_description),
            options = context.resources.getStringArray(R.array.tips_style).toList(),
            selectedOptionIndex = viewModel.tipsStyle.intValue,
            onOptionSelected = { viewModel.setTips(it) }
        )
        // Each row passes its own entry key together with the group key. The confirm callback
        // reads colorModel.value when it runs, so the hex it sends is the colour selected at that
        // moment.
        groupColors?.forEach {  (key, colorModel) ->
            ColorPreference(
                title = colorModel.value.title,
                description = colorModel.value.description,
                selectedColor = colorModel.value.selectedColor,
                onColorSelected = { viewModel.setColor(it, keyOfCurrentHome, key) },
                onConfirm = { viewModel.confirmColor(keyOfCurrentHome, colorHex(colorModel.value.selectedColor), key) },
                onReset = { viewModel.defaultColor(keyOfCurrentHome, key) },
            )
        }
    }
}
