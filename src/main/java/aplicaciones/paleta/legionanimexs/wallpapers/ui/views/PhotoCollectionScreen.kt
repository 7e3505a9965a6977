/*
 * Shows a titled screen with a three-column grid of photo collections, a back arrow, a banner and
 * a snackbar. Colors and dark mode come from the app state view model, while loading state, items
 * and snackbar messages come from the wallpapers view model. A tap on a grid item goes back up to
 * the screen, which either starts a jigsaw through the view model or navigates with the item
 * itself as the destination, depending on isPuzzle.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.theme.WallpaperTheme
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel

/**
 * Draws every entry of model.wallpapers as a clickable card and leaves the tap's meaning to the
 * caller's onClick.
 */
@Composable
fun PhotoCollectionGridView(
    colors: WallpaperTheme,
    model: WallpapersViewModel,
    navController: NavController,
    onClick: (PhotoCollectionModel) -> Unit
) {
    // Remembered so the scroll position survives recomposition.
    val state = rememberLazyGridState()
    // The 64dp bottom padding keeps the last row clear of the banner that the screen aligns to the
    // bottom of the same Box.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 64.dp),
        state = state,
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
    ) {
        // Cards are not keyed, so the grid tracks them only by position in the list.
        items(model.wallpapers) { item ->
            Card(
                onClick = { onClick(item) }, colors = CardDefaults.cardColors(
                    containerColor = colors.card,
                    contentColor = colors.cardText
                )
            ) {
                // Falls back to the full image when no thumbnail is available
                AsyncImageView(
                    Modifier.size(120.dp), model.currentPage.intValue,
                    if (item.min.isBlank()) item.full else item.min, ContentScale.Crop
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoCollectionScreen(
    navController: NavController,
    model: WallpapersViewModel,
    title: String,
    appStateViewModel: AppStateViewModel,
    isPuzzle: Boolean
) {
    // The value stays false until the source emits for the first time.
    val darkMode by appStateViewModel.darkModeSource.collectAsState(initial = false)
    // collectAsState without an initial value starts from the flow's current state.
    val theme by appStateViewModel.wallpaperThemeViewModel.state.collectAsState()

    val topAppBarColors = topAppBarColors(appStateViewModel)
    // The context is read here during composition because the click lambda later runs outside it,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    Scaffold(topBar = {
        TopAppBar(title = { Text(title) }, navigationIcon = {
            IconButton(
                onClick = { navController.popBackStack() }, content = {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            )
        }, colors = topAppBarColors)
    }) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // While loading, only the spinner is shown, so neither the grid nor the banner is
            // drawn.
            if (model.animeLoading.value) {
                NowLoading(Modifier.fillMaxSize())
            } else {
                // An empty list shows a message instead of an empty grid.
                if (model.wallpapers.isNotEmpty()) {
                    PhotoCollectionGridView(theme, model, navController) { item ->
                        if(isPuzzle) {
                            // In puzzle mode a tap does not navigate and hands the item to the
                            // view model together with the captured context.
                            model.jigsaw(context, item)
                        } else {
                            navController.navigate(item)
                        }
                    }
                } else {
                    // The Spanish text names puzzles or wallpapers according to isPuzzle.
                    Text("No se encontraron ${if (isPuzzle) "Rompecabezas" else "Wallpapers"}")
                }
                // The banner is declared after the grid, so it is drawn on top of it, spans the
                // full width and is anchored to the bottom.
                BannerManagerView(
                    Modifier
                        .fillMaxWidth(1f)
                        .align(Alignment.BottomEnd),
                    0.dp,
                    0.dp,
                )
            }
            // The snackbar sits outside the loading branch, so messages still appear while
            // loading, and as the last child of the Box it is drawn above everything else.
            SnackBarView(
                model.snackBar.message,
                modifier = Modifier.align(Alignment.TopEnd),
                darkMode
            )
        }
    }
}
