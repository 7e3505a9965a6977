/*
 * Opens the music options screen with a MusicViewModel obtained through Hilt. The ViewModel gets
 * an ad manager. The isReady flag held in the ViewModel makes the lyrics anime list request happen
 * once per ViewModel instance rather than on every recomposition.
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
import aplicaciones.paleta.legionanimexs.music.OptionsMusicScreen
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel

internal class OptionsMusicDestination(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val musicModel = hiltViewModel<MusicViewModel>().apply {
            adsManager = UnityAdsManager(context)
        }
        // The request is made before the flag is set. Later recompositions, and returns to the
        // entry while its ViewModel survives, find isReady true and skip the request.
        if (!musicModel.isReady.value) {
            musicModel.onLyricsAnimeListRequested()
            musicModel.isReady.value = true
        }
        OptionsMusicScreen(navController, musicModel, appStateViewModel)
    }
}
