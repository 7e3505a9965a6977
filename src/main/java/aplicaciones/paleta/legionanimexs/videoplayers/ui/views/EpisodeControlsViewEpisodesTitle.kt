/*
 * Holds one shared Row-scoped lambda that draws the "EPISODIOS" title.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

internal object EpisodeControlsViewEpisodesTitle {
    @JvmField
    val content: @Composable() (RowScope.() -> Unit) = @Composable() {
        // TextAlign.Center centers lines only within the text's own width, so the enclosing Row
        // decides where the title itself sits.
        Text("EPISODIOS", textAlign = TextAlign.Center)
    }
}
