/*
 * Draws a small rectangular tag that shows a kind string as white text on a background colour
 * chosen from that string: the anime colour, the OVA colour or a fallback. The caller's modifier
 * comes first in the chain, so its size or position applies before the background and the 2dp
 * padding.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.ui.theme.AnimeKindColor
import aplicaciones.paleta.legionanimexs.ui.theme.OtherKindColor
import aplicaciones.paleta.legionanimexs.ui.theme.OvaKindColor

@Composable
fun FavoriteKindRectangleView(
    kindAnime: String,
    fontSize: Float = 12f,
    height: Float = 15f,
    modifier: Modifier ) {
    // "Anime" and "Ova" are matched case-sensitively, but any string starting with "Ep" in any
    // case, such as "EPISODE 3" or "ep", also gets AnimeKindColor; "ova" or "ANIME" falls through
    // to OtherKindColor.
    val background: Color =
        if (kindAnime == "Anime" || kindAnime.startsWith("Ep", ignoreCase = true)) {
            AnimeKindColor
        } else {
            if (kindAnime == "Ova") OvaKindColor else OtherKindColor
        }
    Row(
        modifier = modifier
            .background(background.copy(alpha = 1f), shape = RectangleShape)
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // White is passed both as the color argument and inside the style; in Compose's Text, a
        // specified color argument takes precedence over the style's colour.
        val colorContent = Color.White
        Text(
            text = kindAnime,
            modifier = Modifier.padding(start = 2.dp, end = 2.dp),
            color = colorContent,
            textAlign = TextAlign.End,
            style = TextStyle(
                color = colorContent,
                fontSize = fontSize.sp,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
