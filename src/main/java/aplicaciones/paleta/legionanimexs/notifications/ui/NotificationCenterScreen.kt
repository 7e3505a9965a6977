/*
 * Renders notifications in one of two modes chosen by showBack. When it is true, the screen shows
 * a back arrow, delete-all and reorder actions, and a lazy list of the view model's notifications,
 * or a loading indicator. When it is false, it shows only the given model as one card, and the
 * navigation icon is Home. Theme and background image come from AppStateViewModel and are
 * collected as state. Deleting takes two steps: the delete action opens the alert, and the
 * AlertView at the bottom runs removeAll on accept or hide on cancel.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.FormatLineSpacing
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel
import aplicaciones.paleta.legionanimexs.notifications.ui.views.NotificationCard

/**
 * model is the only card in single mode and the placeholder in list mode; the default has id 0 and
 * a welcome text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationCenterScreen(
    appStateViewModel: AppStateViewModel,
    viewModel: NotificationViewModel,
    navController: NavController,
    showBack: Boolean = false,
    model: OpenedNotificationModel = OpenedNotificationModel(
    0,
    "Bienvenido",
    "Aún no tienes notificaciones nuevas en tu dispositivo," +
            "puedes activar o desactivarlas desde icono configuración.\n\n" +
            "Para notificaciones de nuevos episodios marcar serie como favorito y tener correcta " +
            "instalación de Google Play Services"
    )
) {
    // Read once during composition because the accept lambda given to AlertView is not composable
    // and cannot read LocalContext itself; the same context is passed to every card.
    val contexto = LocalContext.current
    val colors = topAppBarColors(appStateViewModel)
    val themeState = appStateViewModel.notificationsThemeViewModel.theme.collectAsState()
    val imageState = appStateViewModel.alert.collectAsState()
    Scaffold(
        topBar =  {
            TopAppBar(
                title = { Text(if (showBack) "Mis Notificaciones" else "Notificación") },
                navigationIcon = {
                    IconButton({ if (showBack) navController.popBackStack() else navController.navigateUp() }) {
                        Icon(
                            imageVector = if (showBack) Icons.AutoMirrored.Filled.ArrowBack else
                                Icons.Filled.Home,
                            contentDescription = stringResource(R.string.back_button)
                        )
                    }
                },
                actions = {
                    if (showBack) {
                        // This only opens the confirmation with a title and question; nothing is
                        // removed until the alert's accept callback below runs.
                        IconButton({ viewModel.alertViewModel.show("Borrar notificaciones", "¿Deseas borrar todas las notificaciones?") })
                        { Icon(Icons.Filled.DeleteForever, contentDescription = null) }
                        // The order is changed inside the view model; this screen only triggers it
                        // and then renders viewModel.notifications as they stand.
                        IconButton({ viewModel.reOrder() })
                        { Icon(Icons.Filled.FormatLineSpacing, contentDescription = null) }
                    }
                }, colors = colors
            ) },
        ) { padding ->
            Box(
                modifier = Modifier.fillMaxSize()
                .background(themeState.value.background, RectangleShape)
                .padding(padding))
            {
                // Composed first inside the Box, so the list and the alert draw on top of the
                // background image.
                BackgroundImageView(imageState.value)
                if(showBack) {
                    // While loading, the indicator fills the area instead of the list, so the
                    // empty-list placeholder is not shown during a load.
                    if (viewModel.isLoading.value) NowLoading(Modifier.fillMaxSize())
                    else LazyColumn {
                        val notifications = viewModel.notifications
                        // Without notifications the default message is shown instead
                        if (notifications.isEmpty()) {
                            item {
                                NotificationCard(
                                    themeState.value, model,
                                    viewModel.buildGoToTextModel(model),
                                    navController, viewModel, contexto
                                )
                            }
                        } else {
                            // Each card gets its own go-to text built from its notification rather
                            // than from the default model.
                            items(items = notifications) { notification ->
                                NotificationCard(
                                    themeState.value, notification,
                                    viewModel.buildGoToTextModel(notification),
                                    navController, viewModel, contexto
                                )
                            }
                        }
                    }
                }
                else {
                    // Built once outside the list because single mode shows only this one model.
                    val goToText = viewModel.buildGoToTextModel(model)
                    LazyColumn {
                        item {
                            NotificationCard(
                                themeState.value, model, goToText, navController,
                                viewModel, contexto
                            )
                        }
                    }
                }
                // Composed in both modes and placed after the content so it draws above it; accept
                // calls removeAll with the captured context, and cancel only hides the alert.
                AlertView(
                    viewModel.alertViewModel.getMessage(),
                    "Aceptar",
                    { viewModel.removeAll(contexto) },
                    "Cancelar",
                    { viewModel.alertViewModel.hide() },
                    {}
                )
            }
        }
}
