/*
 * Builds the lyrics screen: a Scaffold with a back-navigating top bar and a Box that stacks a
 * background image, then either a loading indicator or the lyrics tabs, then a centered snack bar.
 * The dark-mode flag, music theme and background image come from flows on AppStateViewModel.
 * Loading state and snack-bar messages come from MusicViewModel. The selected MediaFileModel is
 * passed through unchanged to LyricsTabView.
 */
package aplicaciones.paleta.legionanimexs.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import aplicaciones.paleta.legionanimexs.music.ui.views.LyricsTabView
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun LyricsScreen(
    viewModel: MusicViewModel,
    mediaFileModel: MediaFileModel,
    navController: NavController,
    appStateViewModel: AppStateViewModel
) {
    // Dark mode is false until darkModeSource emits; it picks the top bar colors and is passed to
    // the tabs and the snack bar.
    val darkMode = appStateViewModel.darkModeSource.collectAsState(initial = false)
    val theme = appStateViewModel.musicThemeViewModel.state.collectAsState()
    // The collected alert value is the bitmap that BackgroundImageView draws.
    val bitmap = appStateViewModel.alert.collectAsState()


    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Letras, Openings y Endings", maxLines = 1) },
                navigationIcon = {
                    BackButtonIcon(
                        onClick = remember(navController) { { navController.popBackStack() } }
                    )
                },
                colors = if (darkMode.value) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )
        }
    ) {
        // Box draws its children in order, so the background image sits at the bottom and the
        // snack bar on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.value.background)
                .padding(it),
        ) {
            BackgroundImageView(bitmap = bitmap.value)
            // While isLoading is true, the full-size loader replaces the tabs; the background and
            // the snack bar stay in place.
            if (viewModel.isLoading.value) {
                NowLoading(modifier = Modifier.fillMaxSize())
            } else {
                LyricsTabView(
                    theme = theme.value,
                    darkMode = darkMode.value,
                    viewModel = viewModel,
                    mediaFileModel = mediaFileModel
                )
            }
            // Aligned to the Box's center, the snack bar overlays whichever of the loader or the
            // tabs is showing.
            SnackBarView(
                viewModel.snackBarViewModel.message,
                modifier = Modifier.align(Alignment.Center),
                isWarning = darkMode.value
            )
        }
    }
}
