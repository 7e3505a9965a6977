/*
 * Builds the contact-us screen: a top bar with a back button, then a themed box that shows either
 * a loading indicator or the contact form, with a snackbar and two alert dialogs drawn over it.
 * Dark mode, theme colors and the background image come from AppStateViewModel. Loading state,
 * messages and location-report state come from ContactUsViewModel. Location permission runs
 * through rememberLocationPermission, whose callbacks go back into the view model to report the
 * current location or to raise an alert.
 */
package aplicaciones.paleta.legionanimexs.contactus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel
import aplicaciones.paleta.legionanimexs.contactus.ui.views.ContactUsView
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.rememberLocationPermission
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun ContactUsScreen(
    viewModel: ContactUsViewModel,
    navController: NavController,
    appStateViewModel: AppStateViewModel
) {
    // The initial value is false, so the first frame uses the light top-bar colors until
    // darkModeSource emits.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(initial = false).value
    val theme by appStateViewModel.contactUsThemeViewModel.state.collectAsState()
    // The alert flow from AppStateViewModel is passed below to BackgroundImageView as the
    // background.
    val background by appStateViewModel.alert.collectAsState()
    val context = LocalContext.current

    val locationReportState by viewModel.locationReportState
    // requestLocation is handed to ContactUsView to start the permission-or-report step.
    // requestLocationGrant is passed to the view model when the user confirms the location alert.
    // The callbacks capture the current context and navController.
    val (requestLocation, requestLocationGrant) = rememberLocationPermission(
        locationReportState,
        onPermissionGranted = {
            viewModel.reportCurrentLocation(context, navController)
        },
        onShowRationale = {
            viewModel.showLocationPermissionAlert()
        },
        onGoToSettings = {
            viewModel.showLocationAlert()
        }
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(viewModel.getContactUsModel().title) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        BackArrowIcon()
                    }
                },
                colors = if (isDarkMode) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background, RectangleShape)
                .padding(innerPadding)
        ) {
            BackgroundImageView(background)
            // While loading, only the form is swapped for the loader; the background, snackbar and
            // both alerts are still composed.
            if (viewModel.isLoading.value) {
                NowLoading(modifier = Modifier.fillMaxSize())
            } else {
                ContactUsView(
                    colors = theme,
                    model = viewModel,
                    navController = navController,
                    showDialogState = isDarkMode,
                    isAgentState = isDarkMode,
                    requestPermissionOrSendReport = requestLocation
                )
            }
            // Box stacks children in order, so the snackbar is drawn over the content, aligned to
            // the bottom center.
            SnackBarView(
                snackMessage = viewModel.snackBarViewModel.message,
                modifier = Modifier.align(Alignment.BottomCenter),
                isWarning = isDarkMode
            )
            // This is the general alert: confirming calls onAlertDismissed, and dismissing outside
            // the dialog does nothing.
            AlertView(
                alert = viewModel.alertViewModel.getMessage(),
                confirmText = "Aceptar",
                onConfirmClick = { viewModel.onAlertDismissed() },
                onDismissClick = {}
            )
            // This is the location alert: confirming asks the view model to request permission
            // through requestLocationGrant, while the dismiss button reports the current location
            // directly.
            AlertView(
                alert = viewModel.locationAlertViewModel.getMessage(),
                confirmText = stringResource(R.string.alert_request_location_permission_title),
                onConfirmClick = {
                    viewModel.onRequestLocationPermission(context, requestLocationGrant, navController)
                },
                dismissText = stringResource(R.string.alert_request_location_permission_accept_text),
                onDismissButtonClick = { viewModel.reportCurrentLocation(context, navController) },
                onDismissClick = {}
            )
        }
    }
}
