/*
 * Bundles six role colors into one palette value and gives it value equality, so two palettes with
 * the same colors compare equal. Prebuilt light and dark instances are assembled from
 * NotificationsColor.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.theme

import androidx.compose.ui.graphics.Color

class NotificationsTheme(
    val background: Color,
    val card: Color,
    val text: Color,
    val link: Color,
    val iconLeft: Color,
    val iconRight: Color
) {
    companion object {
        /**
         * Built once with the companion object; each field reads the matching non-Dark role.
         */
        val light = NotificationsTheme(
            background = NotificationsColor.Screen.color,
            card = NotificationsColor.Card.color,
            text = NotificationsColor.Text.color,
            link = NotificationsColor.Link.color,
            iconLeft = NotificationsColor.IconLeft.color,
            iconRight = NotificationsColor.IconRight.color
        )
        /**
         * Same shape as light but built from the Dark roles, so text and icons turn white on a
         * black screen.
         */
        val dark = NotificationsTheme(
            background = NotificationsColor.ScreenDark.color,
            card = NotificationsColor.CardDark.color,
            text = NotificationsColor.TextDark.color,
            link = NotificationsColor.LinkDark.color,
            iconLeft = NotificationsColor.IconLeftDark.color,
            iconRight = NotificationsColor.IconRightDark.color
        )
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is NotificationsTheme
            && background == other.background
            && card == other.card
            && text == other.text
            && link == other.link
            && iconLeft == other.iconLeft
            && iconRight == other.iconRight
        )

    /**
     * Combines all six fields with factor 31 in the order equals checks them, so themes that are
     * equal get equal hashes; adding a field means updating equals, hashCode and toString
     * together.
     */
    override fun hashCode(): Int {
        var result = background.hashCode()
        result = 31 * result + card.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + iconLeft.hashCode()
        result = 31 * result + iconRight.hashCode()
        return result
    }

    override fun toString(): String =
        "NotificationsTheme(background=$background, card=$card, text=$text, " +
            "link=$link, iconLeft=$iconLeft, iconRight=$iconRight)"
}
