/*
 * Draws one full-width suggestion row that shows an anime title as text in the theme's
 * suggestionText color over the given background, and reports taps on it through onClick.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme

@Composable
fun AnimeSuggestionItem(
    fontSize: TextUnit = 20.sp,
    anime: String,
    colors: AdvancedSearchTheme,
    background: Color,
    weight: FontWeight = FontWeight.W900,
    onClick: () -> Unit
) {
    // Modifier order matters here: the background comes before the padding, so it fills the whole
    // row including the 8 dp margin, while clickable comes after the padding, so only the inset
    // text area responds to taps.
    Text(
        modifier = Modifier
            .fillMaxWidth(1f)
            .background(
                color = background,
                shape = RectangleShape
            )
            .padding(8.dp)
            .clickable { onClick() },
        text = anime,
        fontWeight = weight,
        fontSize = fontSize,
        color = colors.suggestionText
    )
}
