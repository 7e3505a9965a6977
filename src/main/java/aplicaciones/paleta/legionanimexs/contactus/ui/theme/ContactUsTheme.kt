/*
 * Groups the contact-us colors into one palette object per mode, so screens read roles such as
 * background or button instead of choosing ContactUsColor variants. Each palette also carries the
 * matching AdvancedSearchTheme.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.theme

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme

/**
 * As a data class, two palettes with equal fields compare equal, so a StateFlow holding one skips
 * emitting an identical theme.
 */
data class ContactUsTheme(
    val background: Color,
    val card: Color,
    val title: Color,
    val text: Color,
    val placeholder: Color,
    val button: Color,
    val buttonText: Color,
    val advancedTheme: AdvancedSearchTheme,
) {
    companion object {
        /**
         * Each field takes the light ContactUsColor of the same role; for example, background
         * takes Screen.
         */
        val lightTheme = ContactUsTheme(
            background = ContactUsColor.Screen.value,
            card = ContactUsColor.Card.value,
            title = ContactUsColor.Title.value,
            placeholder = ContactUsColor.Placeholder.value,
            button = ContactUsColor.Button.value,
            text = ContactUsColor.Text.value,
            buttonText = ContactUsColor.ButtonText.value,
            advancedTheme = AdvancedSearchTheme.light,
        )
        /**
         * Mirrors lightTheme with the Dark variants; the constructor has no defaults, so a new
         * field must be set in both.
         */
        val darkTheme = ContactUsTheme(
            background = ContactUsColor.ScreenDark.value,
            card = ContactUsColor.CardDark.value,
            title = ContactUsColor.TitleDark.value,
            placeholder = ContactUsColor.PlaceholderDark.value,
            button = ContactUsColor.ButtonDark.value,
            text = ContactUsColor.TextDark.value,
            buttonText = ContactUsColor.ButtonTextDark.value,
            advancedTheme = AdvancedSearchTheme.dark,
        )
    }
}
