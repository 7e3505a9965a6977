/*
 * Builds the hangman screen from a top bar and a themed, full-size content box. Dark mode, the
 * hangman theme state and the background value are read from AppStateViewModel flows as Compose
 * state. Loading and snackbar messages come from HangManViewModel. The content box shows either a
 * spinner or the question list over a background image.
 */
package aplicaciones.paleta.legionanimexs.hangman

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import aplicaciones.paleta.legionanimexs.hangman.ui.views.HangManListView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HangManScreen(
    navController: NavController,
    model: HangManViewModel,
    appStateViewModel: AppStateViewModel,
) {
    // Each flow is collected as state, so a new dark-mode, theme or alert value recomposes the
    // screen.
    val darkTheme by appStateViewModel.darkMode.collectAsState()
    val themeState by appStateViewModel.hangmanThemeViewModel.state.collectAsState()
    // The alert flow's value is passed to BackgroundImageView as the image behind the content.
    val backgroundBitmap by appStateViewModel.alert.collectAsState()

    // The top bar uses surface colours in dark mode and primary colours otherwise, and its back
    // button pops one entry from the navigation stack.
    Scaffold(topBar = {
        TopAppBar(title = {
            Text(text = stringResource(id = R.string.app_activity_hangman))
        }, navigationIcon = {
            IconButton(
                onClick = { navController.popBackStack() },
                content = {
                    Image(
                        painter = painterResource(id = R.drawable.ic_action_navigation_arrow_back),
                        contentDescription = null,
                    )
                }
            )

        }, colors = if (darkTheme) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors())
    }) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(themeState.background)
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            BackgroundImageView(backgroundBitmap)
            // While loading, the spinner fully replaces the list; afterwards the list receives the
            // current theme state, the model and the navController.
            if (model.isLoading.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
            else HangManListView(themeState, model, navController)
            // Box draws children in order, so declaring the snackbar last keeps it above the list;
            // it uses warning styling whenever dark mode is on.
            SnackBarView(
                snackMessage = model.snackBarViewModel.message,
                modifier = Modifier.align(Alignment.BottomCenter),
                isWarning = darkTheme
            )
        }
    }
}
