package aplicaciones.paleta.legionanimexs.wallpapers.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.FabColor
import aplicaciones.paleta.legionanimexs.ui.theme.FabDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor

/**
 * Each entry has a *Dark counterpart. Screen, CardBorder and Divider share Color.e, so changing
 * one of them does not change the others.
 */
sealed class WallpaperColor(val color: Color) {
    data object Screen : WallpaperColor(Color.e)

    data object ScreenDark : WallpaperColor(Color.b)

    data object Card : WallpaperColor(CardColor)

    data object CardDark : WallpaperColor(CardDarkColor)

    data object CardBorder : WallpaperColor(Color.e)

    /**
     * Dark borders reuse the light CardColor, so editing CardColor also changes DividerDark and
     * CardBorderDark.
     */
    data object CardBorderDark : WallpaperColor(CardColor)

    data object Text : WallpaperColor(TextColor)

    data object TextDark : WallpaperColor(Color.f)

    data object TextCard : WallpaperColor(Color.c)

    data object TextCardDark : WallpaperColor(Color.f)

    data object Divider : WallpaperColor(Color.e)

    data object DividerDark : WallpaperColor(CardColor)

    data object Fab : WallpaperColor(FabColor)

    data object FabDark : WallpaperColor(FabDarkColor)
}
