/*
 * Hosts the app's navigation: the NavHost starts at Routes.Splash and takes its destinations from
 * a NavigationGraphBuilder built from the context, the nav controller and five view models held
 * here. The builder is cached by remember, keyed on those same seven objects, so a recomposition
 * reuses it and a change to any of them builds a new one.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel

/**
 * Instances are called like functions through the invoke operator, so the host creates one and
 * calls it inside its composition.
 */
class NavigationContent(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
    private val autoCompleteViewModel: AutoCompleteViewModel,
    private val accessViewModel: AccessViewModel,
    private val nativePlayerViewModel: NativePlayerViewModel,
    private val splashViewModel: SplashViewModel
) {

    @Composable
    operator fun invoke() {
        // NavHost composes the destination that matches the nav controller's current back stack
        // entry.
        NavHost(
            navController = navController,
            startDestination = Routes.Splash,
            // Keeps the same graph builder across recompositions
            builder = remember(
                appStateViewModel,
                autoCompleteViewModel,
                context,
                navController,
                accessViewModel,
                splashViewModel,
                nativePlayerViewModel
            ) {
                // Any new argument passed to NavigationGraphBuilder must also become a remember key.
                // Otherwise the cached builder keeps the old instance after it changes.
                NavigationGraphBuilder(
                    context,
                    navController,
                    appStateViewModel,
                    autoCompleteViewModel,
                    accessViewModel,
                    nativePlayerViewModel,
                    splashViewModel
                )
            }
        )
    }
}
