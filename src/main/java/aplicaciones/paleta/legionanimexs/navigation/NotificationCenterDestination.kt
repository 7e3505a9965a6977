/*
 * Opens the notification center as a pushed screen. A NotificationViewModel is fetched through
 * Hilt, given an ad manager and initialized. It is then passed with the NavHostController and the
 * AppStateViewModel to NotificationCenterScreen, with showBack set to true.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.notifications.ui.NotificationCenterScreen
import aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel

internal class NotificationCenterDestination(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The apply block sits outside remember, so the ad manager assignment and initialize both
        // run against the same ViewModel instance on each recomposition.
        val vm = hiltViewModel<NotificationViewModel>().apply {
            adsManager = UnityAdsManager(context)
            initialize()
        }
        // No model argument is passed here, so the screen opens in its list form rather than with
        // an opened notification.
        NotificationCenterScreen(
            navController = navController,
            appStateViewModel = appStateViewModel,
            viewModel = vm,
            showBack = true
        )
    }
}
