/*
 * Fixed color constants for the gratitude screens, each light role paired with a Dark counterpart;
 * GratitudeTheme reads their value fields to build its two palettes.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.theme

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.ui.theme.darkColor
import aplicaciones.paleta.legionanimexs.ui.theme.lightColor

sealed class GratitudeColor(val value: Color) {
    data object Screen : GratitudeColor(Color.White)

    data object ScreenDark : GratitudeColor(Color.Black)

    data object Card : GratitudeColor(lightColor)

    data object CardDark : GratitudeColor(darkColor)

    data object Title : GratitudeColor(Color.DarkGray)

    data object TitleDark : GratitudeColor(Color.White)

    data object Subtitle : GratitudeColor(Color.Gray)

    /**
     * The dark subtitle reuses lightColor, the same color the light Card uses.
     */
    data object SubtitleDark : GratitudeColor(lightColor)
}
