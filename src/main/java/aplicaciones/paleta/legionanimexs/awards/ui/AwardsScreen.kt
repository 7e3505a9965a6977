/*
 * Draws the awards page: a top bar with a back button, then a themed background with an image
 * behind one of three contents, which is a spinner, the award grid or a single placeholder card.
 * Colors and the background image come from the app-state view model's flows. The award view
 * model's loading flag and award list choose the content. The dark-mode flag picks the top-bar
 * colors and also sets the snack bar's warning style.
 */
package aplicaciones.paleta.legionanimexs.awards.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel
import aplicaciones.paleta.legionanimexs.awards.ui.views.AwardsGridView
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel
import aplicaciones.paleta.legionanimexs.gratitude.ui.views.GratitudeCardView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun AwardsScreen(navController: NavController, viewModel: AwardViewModel, appStateViewModel: AppStateViewModel) {

    // Until the dark-mode flow emits, false is used, so the first frame uses the light top-bar
    // colors.
    val isDarkTheme = appStateViewModel.darkModeSource.collectAsState(false).value
    // Collecting the theme and alert as state makes the screen recompose whenever either one
    // changes.
    val themeState = appStateViewModel.gratitudeThemeViewModel.theme.collectAsState()
    val backgroundState = appStateViewModel.alert.collectAsState()

    val favoriteIcon = Images.favoriteIcon

    // Placeholder card shown when there are no awards
    val patreonModel = PatreonModel(
        name = "No hay opciones por mostrar",
        createdAt = "Intenté más tarde.",
        image = 2131231333)

    val regionValidity by viewModel.regionValidity.collectAsState()
    val context = LocalContext.current

    Scaffold(
        topBar = {

            val topBarColors = if (isDarkTheme) {
                AppTheme.surfaceTopAppBarColors()
            } else {
                AppTheme.primaryTopAppBarColors()
            }

            TopAppBar(
                title = titleLambda,
                navigationIcon = {

                    IconButton(onClick = { navController.navigateUp() }, content = backIconLambda)

                },
                colors = topBarColors
            )
        },
    ) { innerPadding ->
         Box(
            modifier = Modifier
                .fillMaxSize()
                .background(themeState.value.background, shape = RectangleShape)
                .padding(innerPadding),
            contentAlignment = Alignment.Center
        ) {

            // This is drawn first inside the Box, so the content chosen below is layered over the
            // background image.
            BackgroundImageView(backgroundState.value)

            // Order matters here. While loading, the spinner wins even if awards are already
            // present, and the placeholder appears only when loading is off and the list is empty.
            when {

                viewModel.isLoading.value -> {
                    NowLoading(modifier = Modifier.fillMaxSize())
                }

                viewModel.awards.isNotEmpty() -> {

                AwardsGridView(
                    colors = themeState.value,
                    viewModel = viewModel
                )

                }

                else -> {

                    // A one-item LazyColumn with 8 dp padding holds the placeholder card.
                    LazyColumn(
                        content = {
                            item {
                                GratitudeCardView(colors = themeState.value, patreon = patreonModel)
                            }
                        },
                        modifier = Modifier
                            .padding(8.dp)
                    )
                }
            }

            // The snack bar is drawn last and aligned to the bottom center, so it lies above
            // whichever content is shown. isWarning follows the dark-mode flag, not the message.
            SnackBarView(viewModel.snackBarViewModel.message, Modifier.align(Alignment.BottomCenter), isWarning = isDarkTheme)

        }
    }

}
