/*
 * Defines a fixed set of named colors for the contact-us screen, each holding a Compose Color
 * taken mostly from the shared app theme constants. Light and dark entries are separate objects,
 * and ContactUsTheme reads their value fields to build its two palettes.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonColor
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.PlaceholderColor
import aplicaciones.paleta.legionanimexs.ui.theme.ScreenColor
import aplicaciones.paleta.legionanimexs.ui.theme.TitleColor

/**
 * Sealed, so the variants are fixed at compile time; value is the only payload, so callers pick a
 * variant and read value.
 */
sealed class ContactUsColor(val value: Color) {
    data object Button : ContactUsColor(ButtonColor)
    data object ButtonText : ContactUsColor(Color.White)
    data object Title : ContactUsColor(TitleColor)
    data object Text : ContactUsColor(Color.Black)
    data object Screen : ContactUsColor(ScreenColor)
    data object Card : ContactUsColor(CardColor)
    data object Placeholder : ContactUsColor(PlaceholderColor)

    /**
     * Dark counterparts of the entries above, one for each light entry; several use plain white or
     * black where the light entry uses a shared constant.
     */
    data object ButtonDark : ContactUsColor(ButtonDarkColor)
    data object ButtonTextDark : ContactUsColor(Color.White)
    data object TitleDark : ContactUsColor(Color.White)
    data object TextDark : ContactUsColor(Color.White)
    data object ScreenDark : ContactUsColor(Color.Black)
    data object CardDark : ContactUsColor(CardDarkColor)
    /**
     * The only entry set from an inline literal instead of a shared constant or a named Color.
     */
    data object PlaceholderDark : ContactUsColor(Color(0xFAF8E225))
}
