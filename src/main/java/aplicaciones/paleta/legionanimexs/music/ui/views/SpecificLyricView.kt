/*
 * Shows one lyric of a media file as plain text in a full-screen scrollable column on the theme
 * background, picking the Japanese, romaji or English text by the language code.
 */
package aplicaciones.paleta.legionanimexs.music.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme

@Composable
fun SpecificLyricView(
    colors: MusicTheme,
    mediaFileModel: MediaFileModel,
    language: Int
) {

    // 1 picks lyricJp and 2 picks lyricRomaji; any other value, such as 0, 3 or a negative number,
    // falls back to lyricEnglish.
    val lyric = when (language) {
        1 -> mediaFileModel.lyricJp
        2 -> mediaFileModel.lyricRomaji
        else -> mediaFileModel.lyricEnglish
   }

    // The vertical scroll lets lyrics longer than the screen be read, and the scroll position is
    // remembered across recompositions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background, shape = RectangleShape)
            .verticalScroll(rememberScrollState()),
    ) {
        // The explicit 16.sp replaces the font size from bodyLarge, while the rest of that style
        // is kept.
        Text(
            text = lyric,
            modifier = Modifier
                .fillMaxSize()
                .padding(5.dp),
            color = colors.texts,
            style = MaterialTheme.typography.bodyLarge,
            fontSize = 16.sp,
        )
    }
}
