/*
 * Builds the trivia screen: a top app bar whose back button pops the navigation stack, and a
 * full-size box that layers a background image, either a loading spinner or the trivia list, and a
 * centred snack bar. Theme colours, the alert value and the dark mode value come as collected
 * state from AppStateViewModel. Loading state and the snack bar message come from TriviaViewModel.
 */
package aplicaciones.paleta.legionanimexs.trivia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import androidx.compose.material3.CircularProgressIndicator
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel
import aplicaciones.paleta.legionanimexs.trivia.ui.views.TriviaListView

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TriviaScreen(
    navController: NavController,
    viewModel: TriviaViewModel,
    appStateViewModel: AppStateViewModel,
) {
    // The collected darkMode value is what gets passed as SnackBarView's third argument.
    val showSnackBar = appStateViewModel.darkMode.collectAsState().value
    // Kept as State so both the box background and TriviaListView read the current theme.
    val themeStyle = appStateViewModel.triviaThemeViewModel.state.collectAsState()
    // The alert value decides what BackgroundImageView receives.
    val showImageView = appStateViewModel.alert.collectAsState()
    val colors = topAppBarColors(
        appStateViewModel
    )
    // Scaffold hands innerPadding to the content, so the box's children start below the app bar.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Trivia") },
            navigationIcon = {
                IconButton(
                    onClick = { navController.popBackStack() }
                ) {
                    BackArrowIcon()
                }
            },
            colors = colors
        )
    }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(themeStyle.value.background)
                .padding(innerPadding)
        ) {
            // Box stacks children in call order, so the image is drawn first, at the bottom.
            BackgroundImageView(showImageView.value)
            // While loading, the centred spinner takes the list's place.
            if (viewModel.isLoading.value) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                TriviaListView(
                    themeStyle.value,
                    viewModel,
                    navController
                )
            }
            // Called last, so the snack bar draws over the list or spinner.
            SnackBarView(
                viewModel.snackBar.message,
                modifier = Modifier.align(Alignment.Center),
                showSnackBar
            )
        }
    }
}
