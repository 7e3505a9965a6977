/*
 * Shows the gratitude screen: a top bar and a list of supporter cards from the gratitude view
 * model, with a loading view while they are fetched. The back icon pops the navigation stack, and
 * an optional action button opens an external page through the platform's view intent. The
 * gratitude view model supplies the list, loading flag, snackbar message and button visibility,
 * and the app-state view model supplies colors, theme and background.
 */
package aplicaciones.paleta.legionanimexs.gratitude

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel
import aplicaciones.paleta.legionanimexs.gratitude.ui.views.GratitudeCardView
import aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel.GratitudeViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GratitudeScreen(navController: NavController, viewModel: GratitudeViewModel,
                    appStateViewModel: AppStateViewModel) {

    // The action button is shown only while this state is true, and it appears or disappears as
    // new values arrive.
    val showButton by viewModel.regionValidityState.collectAsState()
    val emptyIcon = Images.emptyIcon
    val model = PatreonModel(name = "No hay miembros por mostrar",
        createdAt = "Intenté más tarde.", image = R.drawable.icon_error)

    // The context is read here during composition because the click handler is not composable and
    // still needs it to start the activity.
    val context = LocalContext.current

    // With initial false, the first frame uses primary top bar colors and a non-warning snackbar
    // until the source emits.
    val useSecondaryColors by appStateViewModel.darkModeSource.collectAsState(initial = false)
    // The theme colors the box background and is passed to every card, including the empty-state
    // card.
    val theme by appStateViewModel.gratitudeThemeViewModel.theme.collectAsState()
    // The background image is drawn first inside the box, so the list, loading view and snackbar
    // all draw over it.
    val backgroundBitmap by appStateViewModel.alert.collectAsState()

    Scaffold(topBar = { TopAppBar(title = titleLambda,
        navigationIcon = { IconButton(onClick = { navController.popBackStack(); },
            content = backIconLambda
        ); },
    actions = {
        if (showButton) { Button(onClick = {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.patreon.com/bePatron?u=00000000"))); }, content = buttonLambda)
        }; },
        colors = if (useSecondaryColors) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()

    ); }) { innerPadding -> Box(modifier = Modifier.fillMaxSize().background(theme.background)
            .padding(innerPadding), contentAlignment = Alignment.Center) {
            BackgroundImageView(backgroundBitmap)
            // While loading, the loading view fills the box in place of the list.
            if (viewModel.loading.value) NowLoading(Modifier.fillMaxSize()) else {
                LazyColumn(modifier = Modifier.padding(8.dp)) {
                    // With no members, a single card shows the empty-state model
                    if (viewModel.patreons.isEmpty()) item { GratitudeCardView(theme, model) }
                    else items(viewModel.patreons)
                    { entry -> GratitudeCardView(theme, entry) }
                }
            }
            // Declared last so it draws above the list, pinned to the bottom center; its warning
            // style follows the dark-mode flag.
            SnackBarView(viewModel.snackBarViewModel.message, Modifier.align(Alignment.BottomCenter), isWarning = useSecondaryColors)
        }
    }
}
