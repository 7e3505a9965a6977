/*
 * Shows one opened notification by reusing NotificationCenterScreen. The route decoded from the
 * back stack entry becomes an OpenedNotificationModel and is passed as model, together with a Hilt
 * NotificationViewModel, the NavHostController and the AppStateViewModel.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.notifications.ui.NotificationCenterScreen
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel

internal class NotificationDetailDestination(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The route class itself is OpenedNotificationModel, so the navigation arguments carry the
        // notification fields and toRoute rebuilds the object from them.
        val model = backStackEntry.toRoute<OpenedNotificationModel>()
        // Unlike the center destination, no ad manager is attached and initialize is not called
        // here, and showBack is left at the screen's default.
        val vm = hiltViewModel<NotificationViewModel>()
        NotificationCenterScreen(
            appStateViewModel = appStateViewModel,
            viewModel = vm,
            navController = navController,
            model = model
        )
    }
}
