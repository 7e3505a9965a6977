/*
 * Draws the My Videos destination. MyVideosScreen gets the shared NavHostController and
 * AppStateViewModel from the graph builder, plus a MyVideosViewModel that hiltViewModel ties to
 * the current back stack entry, so that view model lasts only while the entry stays on the stack.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.myvideos.MyVideosScreen
import aplicaciones.paleta.legionanimexs.myvideos.ui.MyVideosViewModel

/**
 * The graph builds a new instance on each composition of its lambda, and nothing is kept between
 * calls.
 */
class MyVideosDestination(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Arguments are positional, so their order must match MyVideosScreen; the
        // MyVideosViewModel is scoped to this back stack entry.
        MyVideosScreen(
            navController,
            hiltViewModel<MyVideosViewModel>(),
            appStateViewModel
        )
    }
}
