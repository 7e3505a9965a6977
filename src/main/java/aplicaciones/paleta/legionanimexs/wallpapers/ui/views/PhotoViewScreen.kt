/*
 * Shows one wallpaper full-screen under a top bar whose back button pops the navigation stack.
 * While the view model reports loading, a spinner takes the image's place. Otherwise, tapping the
 * image opens an options dialog, and the chosen option is passed to the view model along with the
 * context and wallpaper. A banner sits at the bottom, and a snackbar at the top shows the view
 * model's current message. Dark mode, the theme background and the bar colors all come from the
 * shared app-state view model.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.OptionsDialog
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel

@Composable
fun PhotoViewScreen(
    navController: NavController,
    model: WallpapersViewModel,
    wallpaper: PhotoCollectionModel,
    appStateViewModel: AppStateViewModel
) {
    // Collected with an initial value of false so the first frame can render before the source
    // emits.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(initial = false).value
    // Kept as State so the background recomposes whenever the wallpaper theme changes.
    val theme = appStateViewModel.wallpaperThemeViewModel.state.collectAsState()
    val colors = topAppBarColors(appStateViewModel)
    val context = LocalContext.current
    // Remembered across recompositions so the dialog stays open until it is dismissed or an option
    // is picked, and resets if the screen leaves composition.
    val shouldShowOptions = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = PhotoViewTitle.instance,
                navigationIcon = {
                    IconButton(
                        onClick = { navController.popBackStack() },
                        content = PhotoViewBackIcon.instance
                    )
                },
                colors = colors
            )
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(theme.value.background)
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                // Reading the state value here makes the box recompose when loading starts or
                // ends.
                if (model.animeLoading.value) {
                    NowLoading(modifier = Modifier.fillMaxSize())
                } else {
                    // The transparent container leaves only the image visible, and the whole card
                    // is the tap target that opens the dialog.
                    Card(
                        onClick = { shouldShowOptions.value = true },
                        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
                    ) {
                        // The 64 dp bottom padding leaves room for the banner aligned to the
                        // bottom of the same box. The URL falls back to min when full is blank, so
                        // full "" with min "a.jpg" loads "a.jpg".
                        AsyncImageView(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 64.dp),
                            blurRadius = model.currentPage.intValue,
                            urlImage = wallpaper.full.ifBlank { wallpaper.min },
                            contentScale = ContentScale.Crop
                        )
                    }

                    if (shouldShowOptions.value) {
                        // The dialog reports a position, so this order defines the mapping: index
                        // 0 is set-as-wallpaper and index 3 is cancel. Reordering the list changes
                        // which string id the view model receives.
                        val options = listOf(
                            R.string.set_as_wallpaper,
                            R.string.save_photo,
                            R.string.share,
                            R.string.cancel
                        )
                        // A selection clears the flag before delegating, so the dialog is gone on
                        // the next frame whatever the action does.
                        OptionsDialog(
                            onDismiss = { shouldShowOptions.value = false },
                            options = options,
                            onOptionSelected = { option ->
                                shouldShowOptions.value = false
                                model.onOptionSelected(options[option], context, wallpaper)
                            }
                        )
                    }

                    // Shown only when not loading, pinned to the bottom centre, with both extra dp
                    // arguments set to zero.
                    BannerManagerView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(alignment = Alignment.BottomCenter),
                        0.dp,
                        0.dp
                    )
                }

                // Placed outside the loading branch so messages still appear while the spinner is
                // showing.
                SnackBarView(
                    snackMessage = model.snackBar.message,
                    modifier = Modifier.align(Alignment.TopCenter),
                    isWarning = isDarkMode
                )
            }
        }
    )
}
