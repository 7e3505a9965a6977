/*
 * Bundles the six colour roles a hangman screen draws with into one value, and builds a light and
 * a dark instance by reading the matching HangmanColor cases.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.theme

import androidx.compose.ui.graphics.Color

data class HangmanTheme(
    val background: Color,
    val card: Color,
    val texts: Color,
    val cardText: Color,
    val cardBorder: Color,
    val button: Color,
) {
    companion object {
        /**
         * Initialised once with the companion, so every read of light returns the same instance.
         */
        val light = HangmanTheme(
            background = HangmanColor.Screen.value,
            card = HangmanColor.Card.value,
            texts = HangmanColor.Text.value,
            cardText = HangmanColor.TextCard.value,
            cardBorder = HangmanColor.CardBorder.value,
            button = HangmanColor.Button.value,
        )

        /**
         * Mirrors light field by field, taking each role's Dark case.
         */
        val dark = HangmanTheme(
            background = HangmanColor.ScreenDark.value,
            card = HangmanColor.CardDark.value,
            texts = HangmanColor.TextDark.value,
            cardText = HangmanColor.TextCardDark.value,
            cardBorder = HangmanColor.CardBorderDark.value,
            button = HangmanColor.ButtonDark.value,
        )
    }
}
