/*
 * Draws a date string as a full-width row on the theme's background color, in black-weight italic
 * text. The alignment, font size and padding of the text depend on the theme view model's
 * mutableCounter value and on the screen orientation. Orientation is checked first, and the
 * counter check can then replace that padding.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import android.content.res.Configuration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsThemeViewModel

@Composable
fun DateRecentView(
    colors: RecentsTheme, date: String, theme: RecentsThemeViewModel
) {

    val mutableCounter = theme.mutableCounter
    val configuration = LocalConfiguration.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background, RectangleShape),
        horizontalArrangement = if (mutableCounter.value == 1) {
            Arrangement.End
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.CenterVertically
    ) {

        // A value of 1 also gets the smaller 18 sp size, and all other values use 20 sp.
        val fontSize: TextUnit = if (mutableCounter.value == 1) {
            18.sp
        } else {
            20.sp
        }

        // This is built inside the Row scope so the text sits on the row's bottom edge, which
        // overrides the row's CenterVertically setting for this child.
        val modifier = Modifier.align(Alignment.Bottom)

        var paddingVales = PaddingValues(
            start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp
        )

        // Landscape only cuts the top and bottom padding from 16 dp to 4 dp. The start padding
        // stays 0 dp in every case.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paddingVales = PaddingValues(
                start = 0.dp, top = 4.dp, end = 16.dp, bottom = 4.dp
            )
        }
        // This runs after the orientation check, so values 1 and 2 replace the landscape padding
        // entirely. For example, in landscape with value 1 the text gets top 8, end 16 and bottom
        // 0 dp. Any other value keeps the padding set earlier.
        when (mutableCounter.value) {
            1 -> {
                paddingVales = PaddingValues(
                    start = 0.dp, top = 8.dp, end = 16.dp, bottom = 0.dp
                )
            }

            // Value 2 also drops the end padding, so the left-aligned text keeps only its 8 dp top
            // padding.
            2 -> {
                paddingVales = PaddingValues(
                    start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp
                )
            }
        }
        Text(
            text = date,
            modifier = modifier.padding(paddingVales),
            color = colors.date,
            fontSize = fontSize,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Black
        )
    }
}
