/*
 * Builds the video players screen by reading theme, dark-mode and background state from the
 * app-wide view model and loading, snackbar and alert state from the screen's own view model. A
 * one-time effect loads the videos theme, and the location permission helper supplies the request
 * action used by the location alert. Inside one full-size Box, the background sits at the bottom,
 * then either the loading indicator or the players list, then the snackbar and three alert dialogs
 * on top.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.rememberLocationPermission
import aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.views.PlayersView

@Composable
fun VideoPlayersScreen(
    viewModel: VideoPlayersViewModel,
    appStateViewModel: AppStateViewModel,
    autoCompleteViewModel: AutoCompleteViewModel
) {
    // `darkModeSource` is collected with an initial value of false, so the first frame is drawn
    // light until the source emits.
    val isDarkTheme = appStateViewModel.darkModeSource.collectAsState(false).value
    val theme = appStateViewModel.videoPlayersThemeViewModel.theme.collectAsState().value
    val background = appStateViewModel.alert.collectAsState().value
    val advancedTheme = appStateViewModel.advancedSearchThemeViewModel.theme.collectAsState().value
    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit){
        appStateViewModel.loadVideosTheme()
    }
    // Reading `.value` during composition makes the screen recompose when `locationReport`
    // changes, which also refreshes the value captured by the alert callbacks below.
    val location = viewModel.locationReport.value
    // Only the second callback (permission request) is used below
    val (_, requestPermission) = rememberLocationPermission(
        location,
        onPermissionGranted = {},
        onShowRationale = {
            viewModel.showErrorAlert()
        },
        onGoToSettings = {}
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ){
        BackgroundImageView(background)
        // While loading, `PlayersView` is removed from composition entirely rather than hidden
        // behind the indicator.
        if (viewModel.isLoading.value){
            NowLoading(modifier = Modifier.fillMaxSize())
        }else{
            PlayersView(viewModel,theme,isDarkTheme,advancedTheme,autoCompleteViewModel)
        }
        SnackBarView(
            snackMessage = viewModel.snackBarViewModel.message,
            modifier = Modifier.align(Alignment.BottomCenter),
            isWarning = isDarkTheme
        )
        // Each `AlertView` passes an empty `onDismissClick`, so tapping outside a dialog does not
        // close it; only its buttons do.
        AlertView(
            alert = viewModel.alertViewModel.getMessage(),
            confirmText = stringResource(R.string.error),
            onConfirmClick = {viewModel.alertViewModel.hide()},
            onDismissClick = {}
        )
        AlertView(
            alert = viewModel.automaticSeenDialogViewModel.alertViewModel.getMessage(),
            confirmText = stringResource(R.string.error),
            onConfirmClick = {viewModel.automaticSeenDialogViewModel.allowAutomaticSeen()},
            dismissText = stringResource(R.string.cancel),
            onDismissButtonClick = {viewModel.automaticSeenDialogViewModel.cancelAutomaticSeen()},
            onDismissClick = {}
        )
        // Both buttons pass `location + 1` (for example, 2 becomes 3) to `cancelLocationAlert`.
        // Confirm calls `requestPermission` first, then does the same.
        AlertView(
            alert = viewModel.locationAlert.getMessage(),
            confirmText = stringResource(R.string.error),
            onConfirmClick = {
                requestPermission()
                viewModel.cancelLocationAlert(location + 1)
                       },
            dismissText = stringResource(R.string.cancel),
            onDismissButtonClick = {viewModel.cancelLocationAlert(location + 1)},
            onDismissClick = {}
        )
    }
}
