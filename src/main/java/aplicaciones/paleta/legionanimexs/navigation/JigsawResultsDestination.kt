/*
 * Opens the jigsaw results screen from the typed route arguments of the back stack entry. It
 * decodes Routes.JigsawResultsArgs, turns the optional uri string into a Uri, and attaches an ad
 * manager to the entry's JigsawViewModel. It then passes the route's time and pieces values and
 * the image Uri to JigsawResultsScreen, along with the NavHostController.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel.JigsawViewModel
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.JigsawResultsScreen

/**
 * Destino de Jigsaw Results.
 */
internal class JigsawResultsDestination(
    private val context: Context,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // toRoute deserializes the arguments stored in the entry into Routes.JigsawResultsArgs, so
        // the destination must have been registered with that route type.
        val route = backStackEntry.toRoute<Routes.JigsawResultsArgs>()
        // A null uri stays null, so JigsawResultsScreen receives imageUri = null rather than a
        // parsed value.
        val uri = route.uri?.let { Uri.parse(it) }
        
        // Obtenemos el ViewModel con Hilt
        val vm = hiltViewModel<JigsawViewModel>()
        // This line is not wrapped in remember, so a new UnityAdsManager is assigned every time
        // this body recomposes.
        vm.adsManager = UnityAdsManager(context)

        // Llamada a la UI
        JigsawResultsScreen(
            navHostController = navController, 
            navTime = route.time, 
            pieces = route.pieces, 
            imageUri = uri
        )
    }
}
