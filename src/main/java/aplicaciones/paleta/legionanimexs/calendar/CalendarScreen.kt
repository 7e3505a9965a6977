package aplicaciones.paleta.legionanimexs.calendar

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
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.calendar.ui.CalendarView
import aplicaciones.paleta.legionanimexs.calendar.ui.CalendarViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

/**
 * Calendar screen
 *
 * Esta función composable muestra un Scaffold con una barra superior (TopAppBar)
 * y el contenido del calendario. Incluye un ícono de flecha hacia atrás
 * que permite al usuario regresar a la pantalla anterior.
 *
 * @param viewModel ViewModel para la lógica relacionada con el Calendario.
 * @param navController NavController para la navegación entre pantallas.
 * @param appStateViewModel Estado global de la aplicación (como modo oscuro).
 */
@Composable
fun CalendarScreen(
    viewModel: CalendarViewModel,
    navController: NavController,
    appStateViewModel: AppStateViewModel
) {
    // Until the first value arrives, false is used, so the bar and background start with light
    // colors.
    val darkTheme = appStateViewModel.darkModeSource.collectAsState(false).value
    // Calling collectAsState() with no initial value means alert is a StateFlow, and the screen
    // recomposes whenever it changes.
    val backgroundPic by appStateViewModel.alert.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Calendario")},
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }
                    ) { BackArrowIcon() }
                },

                colors = if (darkTheme) AppTheme.surfaceTopAppBarColors()
                else AppTheme.primaryTopAppBarColors()
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (darkTheme) Color.Black else Color.White)
                .padding(top = innerPadding.calculateTopPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            // A Box draws later children on top, so the image stays behind the calendar. Only the
            // top inset is applied, so the content can reach the bottom edge.
            BackgroundImageView(backgroundPic)
            CalendarView(viewModel = viewModel)

        }
    }
}
