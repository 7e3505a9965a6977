/*
 * Names each color role of the recents screen as a singleton that carries a Compose Color in
 * value, drawing most shades from the shared app theme and the rest from Color constants. Every
 * role comes as a pair, a plain light object and a Dark twin, so a caller picks one of the two and
 * reads value.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.CardBackground
import aplicaciones.paleta.legionanimexs.ui.theme.CardBackgroundDark
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenBackground
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenBackgroundDark
import aplicaciones.paleta.legionanimexs.ui.theme.DividerLine
import aplicaciones.paleta.legionanimexs.ui.theme.FabBackground
import aplicaciones.paleta.legionanimexs.ui.theme.FabBackgroundDark
import aplicaciones.paleta.legionanimexs.ui.theme.IconTint
import aplicaciones.paleta.legionanimexs.ui.theme.ScreenBackground
import aplicaciones.paleta.legionanimexs.ui.theme.SecondaryText
import aplicaciones.paleta.legionanimexs.ui.theme.TipDark
import aplicaciones.paleta.legionanimexs.ui.theme.TipLight
import aplicaciones.paleta.legionanimexs.ui.theme.TitleText

/**
 * Being sealed, the set of roles is closed, so a when over RecentsColor can be exhaustive without
 * an else branch.
 */
sealed class RecentsColor(val value: Color) {
    /**
     * Some pairs, like this one, hold the same white in both variants, so only their names differ.
     */
    data object ExtraText : RecentsColor(Color.White)
    data object ExtraTextDark : RecentsColor(Color.White)
    data object Icons : RecentsColor(IconTint)
    data object IconsDark : RecentsColor(Color.White)
    data object Title : RecentsColor(TitleText)
    data object TitleDark : RecentsColor(Color.White)
    data object SubTitle : RecentsColor(SecondaryText)
    data object SubTitleDark : RecentsColor(Color.White)
    data object Date : RecentsColor(SecondaryText)
    data object DateDark : RecentsColor(Color.White)
    data object Screen : RecentsColor(ScreenBackground)
    data object ScreenDark : RecentsColor(Color.Black)
    data object Card : RecentsColor(CardBackground)
    data object CardDark : RecentsColor(CardBackgroundDark)
    data object CardSeen : RecentsColor(CardSeenBackground)
    data object CardSeenDark : RecentsColor(CardSeenBackgroundDark)
    data object SeensText : RecentsColor(Color.White)
    data object SeensTextDark : RecentsColor(Color.White)
    data object Fab : RecentsColor(FabBackground)
    data object FabDark : RecentsColor(FabBackgroundDark)
    data object Divider : RecentsColor(DividerLine)
    data object DividerDark : RecentsColor(Color.White)
    /**
     * TipLight and TipDark swap between the light and dark variants of the tip icon, card and
     * text, and on each side the tip card sits opposite its text and left icon.
     */
    data object TipLeftIcon : RecentsColor(TipDark)
    data object TipLeftIconDark : RecentsColor(TipLight)
    data object TipRightIcon : RecentsColor(Color.Gray)
    data object TipRightIconDark : RecentsColor(Color.Gray)
    data object TipCard : RecentsColor(TipLight)
    data object TipCardDark : RecentsColor(TipDark)
    data object TipText : RecentsColor(TipDark)
    data object TipTextDark : RecentsColor(TipLight)
}
