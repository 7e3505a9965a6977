/*
 * Opens the account recovery screen for the email carried in the typed route. The email is read
 * from the back stack entry and stored in a Hilt LoginViewModel. That same model and the nav
 * controller are then passed with the email to RecoverAccountScreen, while an ads manager is
 * attached and an ad is shown in an effect.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel
import aplicaciones.paleta.legionanimexs.login.ui.views.RecoverAccountScreen

class RecoverAccountDestination(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // toRoute decodes this entry's arguments into a Routes.RecoverAccount instance, which
        // gives typed access to email.
        val args = backStackEntry.toRoute<Routes.RecoverAccount>()
        // The ads manager must be assigned before showAd(); both run once when this destination
        // enters composition, not on every recomposition.
        val viewModel: LoginViewModel = hiltViewModel<LoginViewModel>().apply {
            // setEmail runs before the screen is built, so the view model and the screen's own
            // email argument start from the same value.
            setEmail(args.email)
        }
        // The effect is keyed on the view model, and the entry-scoped hiltViewModel keeps
        // returning one instance. It restarts only if a different instance becomes the key.
        LaunchedEffect(viewModel) {
            viewModel.unityAdsManager = UnityAdsManager(context)
            viewModel.showAd()
        }
        RecoverAccountScreen(
            args.email,
            viewModel,
            navController
        )
    }
}
