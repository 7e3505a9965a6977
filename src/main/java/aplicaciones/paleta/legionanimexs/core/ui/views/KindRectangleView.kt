/*
 * Draws one full-width or content-width coloured strip that shows a kind label, such as a type
 * followed by an optional language suffix taken from the name. The suffix is found by substring
 * search, the background colour by exact match on the kind, and the strip's height, width mode,
 * alpha and inner padding all come from the caller.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.ui.theme.AnimeKindColor
import aplicaciones.paleta.legionanimexs.ui.theme.DefaultKindColor
import aplicaciones.paleta.legionanimexs.ui.theme.OvaKindColor

@Composable
fun KindRectangle(
    name: String,
    kindAnime: String,
    backgroundAlpha: Float,
    fontSizeSp:Float,
    height: Float = 15f,
    modifier: Modifier,
    textColor: Color,
    weight: FontWeight? = FontWeight.Normal,
    shadow: Shadow? = null,
    fillWidth: Boolean = true,
    padding: PaddingValues = PaddingValues(0.dp) // 👈 padding opcional
) {

    // Case-sensitive search, and "Latino" is tested first, so a name with both words gets "
    // Latino"; the leading space separates it from the kind, e.g. name "X Latino", kindAnime
    // "Anime" gives "Anime Latino".
    val result = when {
        name.contains("Latino")-> { " Latino" }
        name.contains("Castellano")-> { " Castellano" }
        else -> ""
    }

    val kind = "$kindAnime$result"

    val textStyle = TextStyle(
        color = textColor,
        fontSize = fontSizeSp.sp,
        fontWeight = weight,
        shadow = shadow
    )

    // Only exact, case-sensitive "Anime" or "Ova" get their own colour; anything else, "anime"
    // included, falls to the default.
    val background = when (kindAnime) {
        "Anime" -> AnimeKindColor
        "Ova" -> OvaKindColor
        else -> DefaultKindColor
    }

    // Width mode and the fixed height in dp go on the caller's modifier before the background, so
    // the colour fills that whole box.
    val baseMod = modifier
        .let { if (fillWidth) it.fillMaxWidth() else it.wrapContentWidth() }
        .height(height.dp)
    // Padding is added after the background, so it sits inside the coloured area instead of
    // outside it.
    Text(
        kind,
        modifier = baseMod
            .background(color = background.copy(alpha = backgroundAlpha), shape = RectangleShape)
            .padding(padding), // 👈 aplicamos padding opcional
        color = textColor,
        textAlign = TextAlign.Center,
        style = textStyle
    )
}
