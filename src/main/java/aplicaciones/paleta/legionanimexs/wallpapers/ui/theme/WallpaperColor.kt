/*
 * Defines a closed set of named colour roles, each wrapping one Compose Color in its color
 * property. WallpaperTheme reads those properties to build its light and dark palettes.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.FabColor
import aplicaciones.paleta.legionanimexs.ui.theme.FabDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor

/**
 * Each entry has a *Dark counterpart. Screen, CardBorder and Divider share Color.LightGray, so changing
 * one of them does not change the others.
 */
sealed class WallpaperColor(val color: Color) {
    data object Screen : WallpaperColor(Color.LightGray)

    data object ScreenDark : WallpaperColor(Color.Black)

    data object Card : WallpaperColor(CardColor)

    data object CardDark : WallpaperColor(CardDarkColor)

    data object CardBorder : WallpaperColor(Color.LightGray)

    /**
     * Dark card borders take CardColor, the light card fill, rather than a colour of their own.
     */
    data object CardBorderDark : WallpaperColor(CardColor)

    data object Text : WallpaperColor(TextColor)

    /**
     * TextDark and TextCardDark are both white, so in the dark palette screen text and card text
     * look the same.
     */
    data object TextDark : WallpaperColor(Color.White)

    data object TextCard : WallpaperColor(Color.DarkGray)

    data object TextCardDark : WallpaperColor(Color.White)

    data object Divider : WallpaperColor(Color.LightGray)

    /**
     * Holds CardColor too, so dark dividers always match dark card borders.
     */
    data object DividerDark : WallpaperColor(CardColor)

    data object Fab : WallpaperColor(FabColor)

    data object FabDark : WallpaperColor(FabDarkColor)
}
