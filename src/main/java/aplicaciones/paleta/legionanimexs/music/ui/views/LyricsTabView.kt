/*
 * Shows one media file as tabs: a details tab and one tab for each lyric language that has text.
 * The selected tab index is mapped back to a language code, which chooses between the details view
 * and SpecificLyricView. The details view's version buttons call updateLinks on the view model.
 * When its hasLinks flag turns on, the watch and download dialog appears, and closing it clears
 * the flag.
 */
package aplicaciones.paleta.legionanimexs.music.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault

/**
 * First tab shows the song details; one more tab per language whose lyric is not blank
 * (1 Japonés, 2 Romaji, 3 Inglés, as SpecificLyricView reads them).
 */
@Composable
fun LyricsTabView(
    theme: MusicTheme,
    darkMode: Boolean,
    viewModel: MusicViewModel,
    mediaFileModel: MediaFileModel
) {
    val navController = LocalNavigationDefault.current
    // remember keeps the selected index across recompositions. It starts on the details tab.
    val selectedTab = remember { mutableIntStateOf(0) }

    // Each entry pairs a label with a fixed language code. Because blank languages are skipped,
    // the tab index and the code can differ: with Japanese blank and Romaji present, the tabs are
    // [Detalles 0, Romaji 2], so index 1 maps to code 2.
    val tabs = buildList {
        add("Detalles" to 0)
        if (mediaFileModel.lyricJp.isNotBlank()) add("Japonés" to 1)
        if (mediaFileModel.lyricRomaji.isNotBlank()) add("Romaji" to 2)
        if (mediaFileModel.lyricEnglish.isNotBlank()) add("Inglés" to 3)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(
            selectedTabIndex = selectedTab.intValue,
            containerColor = theme.tabs,
            contentColor = theme.tabsText
        ) {
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = selectedTab.intValue == index,
                    onClick = { selectedTab.intValue = index },
                    text = { Text(tab.first, color = theme.tabsText) }
                )
            }
        }
        // The tab index is turned back into the language code, which is what the views below
        // expect.
        val language = tabs[selectedTab.intValue].second
        if (language == 0) {
            // The TV-size button passes 1 to updateLinks and the full version passes 0.
            LyricsDetailsView(
                colors = theme,
                mediafile = mediaFileModel,
                onTvVersionClick = { viewModel.updateLinks(1, mediaFileModel) },
                onFullVersionClick = { viewModel.updateLinks(0, mediaFileModel) }
            )
        } else {
            SpecificLyricView(theme, mediaFileModel, language)
        }
    }

    // updateLinks raises hasLinks; the dialog offers watching or downloading the chosen version.
    if (viewModel.hasLinks.value) {
        // Stays on screen while hasLinks is true. onDismiss is the only place here that sets it
        // back to false.
        DialogForOptionMusic(
            watchUrl = viewModel.watchLink.value,
            dwnUrl = viewModel.downloadLink.value,
            localMediaFile = mediaFileModel,
            navController = navController,
            onDismiss = { viewModel.hasLinks.value = false }
        )
    }
}
