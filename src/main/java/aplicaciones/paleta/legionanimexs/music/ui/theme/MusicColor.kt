/*
 * Defines every color slot the music screens use as a closed set of singleton objects, each
 * wrapping one Compose Color. The objects mostly come in pairs, where the Dark-suffixed object is
 * the dark-mode counterpart. MusicTheme reads each object's value to build its light and dark
 * palettes. A slot here only changes the UI once a MusicTheme field points at it.
 */
package aplicaciones.paleta.legionanimexs.music.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.AccentDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.FabColor
import aplicaciones.paleta.legionanimexs.ui.theme.TabsColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor

sealed class MusicColor(open val value: Color) {
    data object Button : MusicColor(ButtonColor)
    /**
     * ButtonDark, FabDark and TabsDark all take AccentDarkColor, so changing that one shared color
     * recolors all three in dark mode.
     */
    data object ButtonDark : MusicColor(AccentDarkColor)
    data object Card : MusicColor(CardColor)
    data object CardDark : MusicColor(CardDarkColor)
    data object Fab : MusicColor(FabColor)
    data object FabDark : MusicColor(AccentDarkColor)
    data object Tabs : MusicColor(TabsColor)
    data object TabsDark : MusicColor(AccentDarkColor)
    data object Text : MusicColor(TextColor)
    data object TextDark : MusicColor(Color.White)

    data object Screen : MusicColor(Color.LightGray)
    data object ScreenDark : MusicColor(Color.Black)

    data object TextCard : MusicColor(Color.DarkGray)
    data object TextCardDark : MusicColor(Color.White)

    data object CardBorder : MusicColor(Color.LightGray)
    data object CardBorderDark : MusicColor(CardColor)

    data object SubtitleCard : MusicColor(Color.Gray)
    data object SubtitleCardDark : MusicColor(Color.White)

    data object TabsText : MusicColor(Color.White)
    data object TabsTextDark : MusicColor(Color.White)

    data object IconsFiles : MusicColor(Color.Gray)
    data object IconsFilesDark : MusicColor(Color.White)
}
