/*
 * Maps each notifications-screen role to a fixed color, with a light and a Dark variant for each
 * role. Most dark variants are plain white or black, while the light card, link and left-icon
 * colors come from the shared app palette.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconLeftColor
import aplicaciones.paleta.legionanimexs.ui.theme.LinkColor

/**
 * Sealed, so the set of roles is closed; each object only carries its color.
 */
sealed class NotificationsColor(val color: Color) {
    data object Screen : NotificationsColor(Color.White)
    data object ScreenDark : NotificationsColor(Color.Black)
    data object Card : NotificationsColor(CardColor)
    data object CardDark : NotificationsColor(CardDarkColor)
    data object Text : NotificationsColor(Color.Black)
    data object TextDark : NotificationsColor(Color.White)
    data object Link : NotificationsColor(LinkColor)
    data object LinkDark : NotificationsColor(Color.White)
    data object IconLeft : NotificationsColor(IconLeftColor)
    data object IconLeftDark : NotificationsColor(Color.White)
    data object IconRight : NotificationsColor(Color.Gray)
    data object IconRightDark : NotificationsColor(Color.White)
}
