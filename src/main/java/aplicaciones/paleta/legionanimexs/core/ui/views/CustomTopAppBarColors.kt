/*
 * Maps the current GeneralTheme from the view model's theme flow onto Material 3 top app bar
 * colours for the bar background, navigation icon, title and action icons.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import aplicaciones.paleta.legionanimexs.core.ui.theme.GeneralTheme
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun topAppBarColors(
    viewModel: AppStateViewModel
): TopAppBarColors {

    // collectAsState subscribes during composition, so a theme change recomposes the caller and it
    // receives the new colours.
    val theme: GeneralTheme by viewModel.generalThemeViewModel.theme.collectAsState()

    // Slots not passed here, such as the scrolled container colour, keep the Material defaults.
    return TopAppBarDefaults.topAppBarColors(
        containerColor = theme.bar,
        navigationIconContentColor = theme.navIcon,
        titleContentColor = theme.title,
        actionIconContentColor = theme.actionIcon
    )

}
