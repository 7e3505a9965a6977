/*
 * Bundles one color per UI role into an immutable palette and provides two prebuilt instances,
 * light and dark, assembled from MusicColor values. Each field holds a plain Color, so a variant
 * palette can be made with the data class copy without touching MusicColor.
 */
package aplicaciones.paleta.legionanimexs.music.ui.theme

import androidx.compose.ui.graphics.Color

data class MusicTheme(
    val background: Color,
    val card: Color,
    val texts: Color,
    val cardText: Color,
    val cardBorder: Color,
    val button: Color,
    val fab: Color,
    val icons: Color,
    val cardSubtitle: Color,
    val tabs: Color,
    val tabsText: Color,
) {
    companion object {
        /**
         * Each argument takes the matching non-Dark MusicColor object; the arguments are named, so
         * their order need not follow the constructor.
         */
        val light = MusicTheme(
            background = MusicColor.Screen.value,
            card = MusicColor.Card.value,
            texts = MusicColor.Text.value,
            cardText = MusicColor.TextCard.value,
            cardBorder = MusicColor.CardBorder.value,
            button = MusicColor.Button.value,
            fab = MusicColor.Fab.value,
            icons = MusicColor.IconsFiles.value,
            tabs = MusicColor.Tabs.value,
            tabsText = MusicColor.TabsText.value,
            cardSubtitle = MusicColor.SubtitleCard.value
        )
        /**
         * Mirrors light field for field, using the Dark-suffixed objects; tabsText is white in
         * both palettes.
         */
        val dark = MusicTheme(
            background = MusicColor.ScreenDark.value,
            card = MusicColor.CardDark.value,
            texts = MusicColor.TextDark.value,
            cardText = MusicColor.TextCardDark.value,
            cardBorder = MusicColor.CardBorderDark.value,
            button = MusicColor.ButtonDark.value,
            fab = MusicColor.FabDark.value,
            icons = MusicColor.IconsFilesDark.value,
            tabs = MusicColor.TabsDark.value,
            tabsText = MusicColor.TabsTextDark.value,
            cardSubtitle = MusicColor.SubtitleCardDark.value
        )
    }
}
