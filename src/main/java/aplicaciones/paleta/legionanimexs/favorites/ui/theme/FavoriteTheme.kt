/*
 * Bundles the five colors a favorites screen paints into one value, and prebuilds light and dark
 * instances by reading each slot from its FavoriteColors entry.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.theme

import androidx.compose.ui.graphics.Color

data class FavoriteTheme(
    val background: Color,
    val card: Color,
    val fab: Color,
    val tabs: Color,
    val texts: Color
) {
    /**
     * Both presets are shared single instances; being a data class, equality compares the five
     * colors.
     */
    companion object {
        val light = FavoriteTheme(
            background = FavoriteColors.Screen.value,
            card = FavoriteColors.Card.value,
            fab = FavoriteColors.Fab.value,
            tabs = FavoriteColors.Tabs.value,
            texts = FavoriteColors.Title.value,
        )

        val dark = FavoriteTheme(
            background = FavoriteColors.ScreenDark.value,
            card = FavoriteColors.CardDark.value,
            fab = FavoriteColors.FabDark.value,
            tabs = FavoriteColors.TabsDark.value,
            texts = FavoriteColors.TitleDark.value,
        )
    }
}
