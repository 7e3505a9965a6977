package aplicaciones.paleta.legionanimexs.synopsis.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Being a data class, two themes holding the same seventeen colors compare equal, and copy() can
 * derive a variant without touching the presets. Any new field must be set in both presets below.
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
         * Each field takes the SynopsisColor entry of the same role, except background, which
         * comes from Screen.
         */
        val lightTheme = SynopsisTheme(
            background = SynopsisColor.Screen.colorValue,
            card = SynopsisColor.Card.colorValue,
            cardSeen = SynopsisColor.CardSeen.colorValue,
            title = SynopsisColor.Title.colorValue,
            text = SynopsisColor.Text.colorValue,
            description = SynopsisColor.Description.colorValue,
            link = SynopsisColor.Link.colorValue,
            infoIcons = SynopsisColor.InfoIcons.colorValue,
            activeIcons = SynopsisColor.ActiveIcons.colorValue,
            inactiveIcons = SynopsisColor.InactiveIcons.colorValue,
            button = SynopsisColor.Button.colorValue,
            buttonText = SynopsisColor.ButtonText.colorValue,
            tabs = SynopsisColor.Tabs.colorValue,
            tabsText = SynopsisColor.TabsText.colorValue,
            ratingBar = SynopsisColor.RatingBar.colorValue,
            ratingButton = SynopsisColor.RatingButton.colorValue,
            divider = SynopsisColor.Divider.colorValue
        )

        /**
         * Mirrors lightTheme field by field, taking the Dark-suffixed SynopsisColor entry for each
         * role, so every field stays paired with its dark counterpart.
         */
        val darkTheme = SynopsisTheme(
            background = SynopsisColor.ScreenDark.colorValue,
            card = SynopsisColor.CardDark.colorValue,
            cardSeen = SynopsisColor.CardSeenDark.colorValue,
            title = SynopsisColor.TitleDark.colorValue,
            text = SynopsisColor.TextDark.colorValue,
            description = SynopsisColor.DescriptionDark.colorValue,
            link = SynopsisColor.LinkDark.colorValue,
            infoIcons = SynopsisColor.InfoIconsDark.colorValue,
            activeIcons = SynopsisColor.ActiveIconsDark.colorValue,
            inactiveIcons = SynopsisColor.InactiveIconsDark.colorValue,
            button = SynopsisColor.ButtonDark.colorValue,
            buttonText = SynopsisColor.ButtonTextDark.colorValue,
            tabs = SynopsisColor.TabsDark.colorValue,
            tabsText = SynopsisColor.TabsTextDark.colorValue,
            ratingBar = SynopsisColor.RatingBarDark.colorValue,
            ratingButton = SynopsisColor.RatingButtonDark.colorValue,
            divider = SynopsisColor.DividerDark.colorValue
        )
    }
}
