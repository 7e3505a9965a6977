/*
 * Draws a name on a semi-opaque band that always reserves exactly three lines, so cards line up
 * whatever the name's length.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.ui.theme.NameBackgroundColor

@Composable
fun NameRectangle(
    modifier: Modifier,
    name: String,
    fontSizeSp:Float = 11f,
    textAlign: TextAlign,
    paddingHorizontal: Float = 2f,
    textColor: Color = Color.White,
) {

    // The alpha is fixed here and not exposed to callers.
    val background = NameBackgroundColor.copy(alpha = 0.8f)

    // minLines and maxLines are both 3 with an 11sp line height, fixing the band at about 33sp of
    // text; a shorter name leaves blank lines, a longer one is cut off.
    Text(
        name,
        modifier = modifier.background(background, RectangleShape).padding(horizontal = paddingHorizontal.dp, vertical = 0.dp),
        color = textColor,
        fontSize = fontSizeSp.sp,
        textAlign = textAlign,
        lineHeight = 11.sp,
        overflow = TextOverflow.Clip,
        maxLines = 3,
        minLines = 3
    )
}
