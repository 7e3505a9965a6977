/*
 * Maps each part of the synopsis screen to a fixed Compose colour, with one sealed subtype for
 * each part and theme, mostly taken from the shared app theme constants. A caller picks the plain
 * object or its Dark-suffixed twin and reads color for drawing or colorValue for a Long. There is
 * no state and no lookup table, so light and dark objects are paired only by name.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.AccentColor
import aplicaciones.paleta.legionanimexs.ui.theme.AccentColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.DescriptionColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconActiveColor
import aplicaciones.paleta.legionanimexs.ui.theme.InfoIconColor
import aplicaciones.paleta.legionanimexs.ui.theme.LinkColor
import aplicaciones.paleta.legionanimexs.ui.theme.RatingBarColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor

/**
 * Colours of the synopsis screen; each element has a light and a dark variant.
 * colorValue is the packed colour as a Long (as settings' colour picker keeps it).
 */
sealed class SynopsisColor(val color: Color) {
    /**
     * Color.value is a ULong, and toLong keeps the same 64 bits. An opaque sRGB colour such as
     * Color.White has its alpha in the top byte, so its Long is negative, and
     * Color(colorValue.toULong()) gives back the same colour.
     */
    val colorValue: Long get() = color.value.toLong()

    /**
     * Each light object is followed by a Dark twin, and most dark variants fall back to
     * Color.White.
     */
    data object ActiveIcons : SynopsisColor(IconActiveColor)

    data object ActiveIconsDark : SynopsisColor(Color.White)

    data object Button : SynopsisColor(AccentColor)

    data object ButtonDark : SynopsisColor(AccentColorDark)

    /**
     * Data objects are equal only to themselves, so ButtonText and ButtonTextDark are unequal even
     * though both hold Color.White. Compare color when only the shade matters.
     */
    data object ButtonText : SynopsisColor(Color.White)

    data object ButtonTextDark : SynopsisColor(Color.White)

    data object Card : SynopsisColor(CardColor)

    data object CardDark : SynopsisColor(CardColorDark)

    data object CardSeen : SynopsisColor(CardSeenColor)

    data object CardSeenDark : SynopsisColor(CardSeenColorDark)

    data object Description : SynopsisColor(DescriptionColor)

    data object DescriptionDark : SynopsisColor(Color.White)

    data object Divider : SynopsisColor(Color.LightGray)

    data object DividerDark : SynopsisColor(Color.White)

    data object InactiveIcons : SynopsisColor(Color.Gray)

    data object InactiveIconsDark : SynopsisColor(Color.White)

    data object InfoIcons : SynopsisColor(InfoIconColor)

    data object InfoIconsDark : SynopsisColor(Color.White)

    data object Link : SynopsisColor(LinkColor)

    data object LinkDark : SynopsisColor(Color.White)

    data object RatingBar : SynopsisColor(RatingBarColor)

    data object RatingBarDark : SynopsisColor(AccentColorDark)

    /**
     * Color.Unspecified is Compose's marker for no colour, so this light entry, unlike its dark
     * twin, sets no colour of its own.
     */
    data object RatingButton : SynopsisColor(Color.Unspecified)

    data object RatingButtonDark : SynopsisColor(AccentColorDark)

    data object Screen : SynopsisColor(Color.LightGray)

    data object ScreenDark : SynopsisColor(Color.Black)

    data object Tabs : SynopsisColor(AccentColor)

    data object TabsDark : SynopsisColor(AccentColorDark)

    data object TabsText : SynopsisColor(Color.White)

    data object TabsTextDark : SynopsisColor(Color.White)

    data object Text : SynopsisColor(TextColor)

    data object TextDark : SynopsisColor(Color.White)

    data object Title : SynopsisColor(Color.Black)

    data object TitleDark : SynopsisColor(Color.White)
}
