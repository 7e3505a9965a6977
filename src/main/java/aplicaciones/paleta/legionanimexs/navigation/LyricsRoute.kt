package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.music.ui.LyricsScreen
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel

/** Content of the lyrics destination. */
internal fun lyricsRoute(
    navController: NavHostController,
    appStateViewModel: AppStateViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val media = backStackEntry.toRoute<MediaFileModel>()
    val vm = hiltViewModel<MusicViewModel>()
    LyricsScreen(vm, media, navController, appStateViewModel)
}
