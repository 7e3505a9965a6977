/*
 * Shows a small "Extra" tag on the label background colour when kindExtra is 1, in the given title
 * colour.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.ui.theme.ExtraLabelBackground

@Composable
fun ExtraRectangleView(
    modifier: Modifier = Modifier,
    kindExtra: Int,
    titleColor: Color
){
    // Any other value emits nothing, so the tag then takes no space in the layout.
    if (kindExtra == 1) {
        // The padding after background sits inside the fill and leaves a 2 dp margin around the
        // text; TextAlign.End only matters when the caller's modifier makes the text wider than
        // its content.
        Text(
            modifier = modifier
                .padding(0.dp)
                .background(ExtraLabelBackground, RectangleShape)
                .padding(2.dp),
            text = "Extra",
            color = titleColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End
        )
    }
}
