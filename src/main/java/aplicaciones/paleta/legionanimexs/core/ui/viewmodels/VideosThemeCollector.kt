/*
 * Reacts to each dark-mode flag collected from a flow by restyling the video player screen through
 * the shared AppStateViewModel.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme
import kotlinx.coroutines.flow.FlowCollector

class VideosThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isDark: Boolean) {

        viewModel.loadGeneralAndSearch(isDark)
        viewModel.videoPlayersThemeViewModel.theme.value = if (isDark) VideoPlayersTheme.dark else VideoPlayersTheme.light

        // The section name passed is videoplayer, which differs from the videos_ prefix on the
        // five color keys.
        viewModel.applyCustomColorsByTheme(
            listOf("videos_bg", "videos_cv", "videos_text", "videos_icons", "videos_bar"), "videoplayer"
        )
    }
}
