/*
 * Shows the splash screen for its navigation entry, forwarding the SplashViewModel and
 * NavHostController supplied at construction. Unlike the other destinations, it obtains no view
 * model from Hilt and reads no route arguments.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.splash.ui.SplashScreen
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel

class SplashDestination(
    private val splashViewModel: SplashViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SplashScreen(
            splashViewModel,
            navController
        )
    }
}
