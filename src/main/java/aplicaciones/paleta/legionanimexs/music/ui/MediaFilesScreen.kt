/*
 * Shows a screen listing the media files held by MusicViewModel, inside a scaffold whose top bar
 * pops the navigation back stack. Colors come from AppStateViewModel: the dark-mode flag picks the
 * top bar palette, and the music theme state supplies the background and is passed to each row.
 * While the view model reports loading, a loading view replaces the list. Otherwise the screen
 * shows the rows, or a not-found message, with a banner at the bottom. Tapping a row hands the
 * file, the nav controller and the context to the view model, which decides where to go, and a
 * snackbar sits centered over everything.
 */
package aplicaciones.paleta.legionanimexs.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.music.ui.views.MediaFileItem
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun MediaFilesScreen(navController: NavHostController,viewModel: MusicViewModel,title:String,appStateViewModel: AppStateViewModel) {
    // The initial false renders the first frame with light colors until the dark-mode source
    // emits.
    val isDarkTheme by appStateViewModel.darkModeSource.collectAsState(false)
    val themeState by appStateViewModel.musicThemeViewModel.state.collectAsState()
    val backgroundState by appStateViewModel.alert.collectAsState()
    // The context is captured during composition because the row click lambda runs outside it,
    // where LocalContext cannot be read.
    val context = LocalContext.current
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Text("Archivos $title", maxLines = 1, overflow = TextOverflow.Ellipsis)
            },
            navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            colors =  if(isDarkTheme){
                AppTheme.surfaceTopAppBarColors()
            }else AppTheme.primaryTopAppBarColors()
        )
    }) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().background(themeState.background, RectangleShape).padding(innerPadding), contentAlignment = Alignment.TopCenter) {
        // It is drawn first inside the Box, so the list, banner and snackbar are layered above it.
        BackgroundImageView(backgroundState)
            if(viewModel.isLoading.value){
            NowLoading(Modifier.fillMaxSize())
        }else {
            if (viewModel.mediaFiles.isNotEmpty()) {
                LazyColumn {
                    items(viewModel.mediaFiles) { mediaFile ->
                        MediaFileItem(themeState, mediaFile, onClick = {
                            viewModel.evaluteWhereRedirect(mediaFile, navController,context)
                        })
                    }
                }
            } else {
                Text("No se encontraron archivos")
            }
                // The banner is shown only when not loading, and it is aligned to the Box bottom,
                // so it overlaps the end of the list rather than pushing it up.
                BannerManagerView(
                    Modifier.fillMaxWidth(1f).align(Alignment.BottomCenter),
                    0.dp,
                    0.dp,
                    )

            }
            // It sits outside the loading check, so messages show even while loading, and as the
            // last child it draws above the rest.
            SnackBarView(viewModel.snackBarViewModel.message,modifier =Modifier.align(Alignment.Center) ,isDarkTheme )


        }
    }
}
