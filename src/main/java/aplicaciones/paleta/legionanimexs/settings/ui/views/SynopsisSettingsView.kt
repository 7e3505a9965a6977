/*
 * Builds the synopsis settings screen: a scaffold whose top bar goes back on click and follows the
 * view model's dark-mode flow, over a scrolling column of colour, tab spacing, general, navigation
 * and image preferences. A loading indicator replaces that column while isLoadingImage is true.
 * State lives in SettingsViewModel, and the composables read it and forward user actions to its
 * methods. A content-picker launcher is registered up front so the error alert can reopen the
 * image chooser.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.net.Uri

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
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SynopsisSettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // With initial = false, the first frame uses the light top bar colours until the flow emits.
    val isDarkTheme by viewModel.darkModeFlow.collectAsState(initial = false)
    val context = LocalContext.current
    // The result lambda is remembered with viewModel and context as keys, so it is rebuilt only
    // when one of them changes. A cancelled pick gives a null Uri, which is ignored.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = remember(viewModel, context) { { uri: Uri? -> if (uri != null) viewModel.saveImageToDataStore(context, uri) } }
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { personalizeSynopsisLambda() },
                navigationIcon = {
                    BackButtonIcon(tinted = isDarkTheme, onClick = { navController.popBackStack() }) },
                colors = if (isDarkTheme) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {
            // While loading, the column leaves composition, so its remembered scroll position is
            // lost and starts at the top again afterwards.
            if (viewModel.isLoadingImage.value) {
                LoadingIndicator(Modifier.fillMaxSize())
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    SynopsisSettingsView(viewModel = viewModel, isDarkTheme)
                    TabSynopsisSetting(context, viewModel)
                    GeneralSettingsView(viewModel, true)
                    NavigationSettingsView(viewModel, true)
                    ImagesSettingsView(viewModel, context)
                }
            }
            // The snackbar and alerts come after the content inside the Box, so they are drawn
            // over it.
            SnackBarView(viewModel.snackBar.message, Modifier.align(Alignment.BottomCenter), false)
            AlertView(viewModel.successAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissSuccess()
            }, onDismissClick = { viewModel.dismissSuccess() })
            // Accepting the error alert clears the error and then opens the content picker limited
            // to image MIME types, so the user can retry. Cancel and dismiss only clear the error.
            AlertView(viewModel.errorAlert.getMessage(), stringResource(R.string.accept), {
                viewModel.dismissError()
                launcher.launch("image/*")
            }, stringResource(R.string.action_cancel), { viewModel.dismissError() }, { viewModel.dismissError() })
        }
    }
}

/**
 * Shows the title and then one ColorPreference per colour in the group chosen by
 * synopsisColorsKey. If colorsByGroup has no entry for that key, only the title appears.
 */
@Composable
fun SynopsisSettingsView(viewModel: SettingsViewModel, isDarkTheme: Boolean) {
    val selected = viewModel.synopsisColorsKey
    val colorMap = viewModel.colorsByGroup[selected]
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(stringResource(R.string.customize_synopsis_tab), style = MaterialTheme.typography.titleLarge)
        // Both the group key and the entry key are passed back, so each callback acts on just that
        // colour. Confirm sends the selected colour as converted by colorHex.
        colorMap?.forEach { (key, value) ->
            value.value.let { colors ->
                ColorPreference(
                    title = colors.title,
                    description = colors.description,
                    selectedColor = colors.selectedColor,
                    onColorSelected = { viewModel.setColor(it, selected, key) },
                    onConfirm = { viewModel.confirmColor(selected, colorHex(colors.selectedColor), key) },
                    onReset = { viewModel.defaultColor(selected, key) },
                )
            }
        }
    }
}
