/*
 * Names each color used by the My Videos screens, each object wrapping one Compose Color, with
 * light and dark variants that MyVideosTheme reads to build its two themes.
 */
package aplicaciones.paleta.legionanimexs.myvideos.ui.theme

import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardLightColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconsLightColor
import androidx.compose.ui.graphics.Color

internal sealed class MyVideosColor (val value:Color){
    data object Screen:MyVideosColor(Color.White)
    data object TextDark:MyVideosColor(Color.White)
    data object IconsDark:MyVideosColor(Color.White)
    /**
     * Card and icon colors come from the shared theme package.
     */
    data object Card:MyVideosColor(CardLightColor)
    data object CardDark:MyVideosColor(CardDarkColor)
    data object Text:MyVideosColor(Color.Black)
    data object ScreenDark:MyVideosColor(Color.Black)
    data object Icons:MyVideosColor(IconsLightColor)
}
