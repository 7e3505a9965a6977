/*
 * Draws a small badge: a row on the theme's visits background holding an optional eye icon and the
 * seens text, both tinted with the given color. The caller's modifier comes before the background
 * and padding, so any size or offset it sets applies to the whole badge.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.ui.theme.VisitsBackgroundColor

@Composable
fun VisitsRectangleView(
    seens: String,
    modifier: Modifier,
    color: Color,
    showIcon: Boolean = true
) {
    // Background is applied before padding, so the 2dp padding sits inside the colored area.
    Row(
        modifier = modifier
            .background(color = VisitsBackgroundColor, shape = RectangleShape)
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // False emits nothing, so the badge shrinks to just the text.
        when (showIcon) {
            true -> {
                // A null contentDescription makes accessibility services skip the icon; the text
                // beside it carries the information.
                Icon(
                    imageVector = Icons.Filled.Visibility,
                    contentDescription = null,
                    modifier = Modifier,
                    tint = color
                )
            }
            false -> {}
        }
        // Text shares the icon's tint and uses a 10sp size to fit the compact badge.
        Text(
            text = seens,
            modifier = Modifier.padding(start = 2.dp, end = 2.dp),
            color = color,
            fontSize = 10.sp,
            textAlign = TextAlign.End,
        )
    }
}
