/*
 * Bundles the colors for each UI role into one value and offers two preset palettes: one built
 * from the plain SynopsisColor entries and one from their Dark counterparts. A consumer picks one
 * preset and reads each role from it, so switching appearance means swapping the whole object
 * rather than single colors.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each property names a UI role rather than a hue, so both presets must supply all seventeen; as a
 * data class, two themes with the same colors compare equal, and copy() can override single roles.
 */
data class SynopsisTheme(
    val background: Color,
    val card: Color,
    val cardSeen: Color,
    val title: Color,
    val text: Color,
    val description: Color,
    val link: Color,
    val infoIcons: Color,
    val activeIcons: Color,
    val inactiveIcons: Color,
    val button: Color,
    val buttonText: Color,
    val tabs: Color,
    val tabsText: Color,
    val ratingBar: Color,
    val ratingButton: Color,
    val divider: Color
) {
    companion object {
        /**
         * Maps every role to the SynopsisColor entry of the same name, except background, which
         * takes Screen.
         */
        val lightTheme = SynopsisTheme(
            background = SynopsisColor.Screen.color,
            card = SynopsisColor.Card.color,
            cardSeen = SynopsisColor.CardSeen.color,
            title = SynopsisColor.Title.color,
            text = SynopsisColor.Text.color,
            description = SynopsisColor.Description.color,
            link = SynopsisColor.Link.color,
            infoIcons = SynopsisColor.InfoIcons.color,
            activeIcons = SynopsisColor.ActiveIcons.color,
            inactiveIcons = SynopsisColor.InactiveIcons.color,
            button = SynopsisColor.Button.color,
            buttonText = SynopsisColor.ButtonText.color,
            tabs = SynopsisColor.Tabs.color,
            tabsText = SynopsisColor.TabsText.color,
            ratingBar = SynopsisColor.RatingBar.color,
            ratingButton = SynopsisColor.RatingButton.color,
            divider = SynopsisColor.Divider.color
        )

        /**
         * Mirrors lightTheme role for role, using each entry's Dark-suffixed counterpart.
         */
        val darkTheme = SynopsisTheme(
            background = SynopsisColor.ScreenDark.color,
            card = SynopsisColor.CardDark.color,
            cardSeen = SynopsisColor.CardSeenDark.color,
            title = SynopsisColor.TitleDark.color,
            text = SynopsisColor.TextDark.color,
            description = SynopsisColor.DescriptionDark.color,
            link = SynopsisColor.LinkDark.color,
            infoIcons = SynopsisColor.InfoIconsDark.color,
            activeIcons = SynopsisColor.ActiveIconsDark.color,
            inactiveIcons = SynopsisColor.InactiveIconsDark.color,
            button = SynopsisColor.ButtonDark.color,
            buttonText = SynopsisColor.ButtonTextDark.color,
            tabs = SynopsisColor.TabsDark.color,
            tabsText = SynopsisColor.TabsTextDark.color,
            ratingBar = SynopsisColor.RatingBarDark.color,
            ratingButton = SynopsisColor.RatingButtonDark.color,
            divider = SynopsisColor.DividerDark.color
        )
    }
}
