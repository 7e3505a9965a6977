/*
 * Groups the seven colours a wallpaper screen paints with and offers two fixed palettes built from
 * WallpaperColor entries. The light palette uses the plain entries and the dark palette uses the
 * Dark ones. As a data class, two themes are equal when all seven colours match.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.theme

import androidx.compose.ui.graphics.Color

data class WallpaperTheme(
    val background: Color,
    val card: Color,
    val texts: Color,
    val cardText: Color,
    val cardBorder: Color,
    val fab: Color,
    val divider: Color,
) {

    /**
     * Both palettes are built once, when the companion is first used, and every caller shares
     * those same instances.
     */
    companion object {
        val lightTheme = WallpaperTheme(
            background = WallpaperColor.Screen.color,
            card = WallpaperColor.Card.color,
            texts = WallpaperColor.Text.color,
            cardText = WallpaperColor.TextCard.color,
            cardBorder = WallpaperColor.CardBorder.color,
            fab = WallpaperColor.Fab.color,
            divider = WallpaperColor.Divider.color
        )

        val darkTheme = WallpaperTheme(
            background = WallpaperColor.ScreenDark.color,
            card = WallpaperColor.CardDark.color,
            texts = WallpaperColor.TextDark.color,
            cardText = WallpaperColor.TextCardDark.color,
            cardBorder = WallpaperColor.CardBorderDark.color,
            fab = WallpaperColor.FabDark.color,
            divider = WallpaperColor.DividerDark.color
        )
    }
}
