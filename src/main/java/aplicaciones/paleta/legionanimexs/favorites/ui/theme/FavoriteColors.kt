/*
 * Defines the light and dark colors of the favorites screens as a closed set of singleton objects,
 * each holding one Compose Color in value. Light entries mix plain white with palette colors; each
 * has a dark twin with the Dark suffix.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.FavoriteTabsColor
import aplicaciones.paleta.legionanimexs.ui.theme.FavoriteFabColor
import aplicaciones.paleta.legionanimexs.ui.theme.FavoriteTitleColor
import aplicaciones.paleta.legionanimexs.ui.theme.FavoriteCardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.FavoriteAccentDarkColor

/**
 * Being sealed, every color is listed here, so a when over FavoriteColors can be exhaustive.
 */
sealed class FavoriteColors(val value: Color) {
    data object Screen : FavoriteColors(value = Color.White)
    data object Card : FavoriteColors(value = Color.White)
    data object Fab : FavoriteColors(value = FavoriteFabColor)
    data object Tabs : FavoriteColors(value = FavoriteTabsColor)
    data object Title : FavoriteColors(value = FavoriteTitleColor)

    data object ScreenDark : FavoriteColors(value = Color.Black)
    data object CardDark : FavoriteColors(value = FavoriteCardDarkColor)
    /**
     * FabDark and TabsDark hold the same accent color, so in dark mode the FAB and tabs match.
     */
    data object FabDark : FavoriteColors(value = FavoriteAccentDarkColor)
    data object TabsDark : FavoriteColors(value = FavoriteAccentDarkColor)
    data object TitleDark : FavoriteColors(value = Color.White)
}
