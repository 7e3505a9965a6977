/*
 * Declares the app's font families from bundled resources and a Typography that overrides only
 * bodyLarge, leaving every other Material 3 text style at its defaults.
 */
package aplicaciones.paleta.legionanimexs.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R

val primaryFontFamily = FontFamily(Font(R.font.roboto_medium))

val secondaryFontFamily = FontFamily(Font(R.font.ubuntu))

/**
 * Sets no fontFamily, so the default family applies.
 */
private val bodyLargeRoboto = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    letterSpacing = 0.5.sp,
    lineHeight = 24.sp,
)

val Typography = Typography(bodyLarge = bodyLargeRoboto)
