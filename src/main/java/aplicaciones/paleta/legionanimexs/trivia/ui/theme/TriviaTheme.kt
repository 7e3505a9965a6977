/*
 * Groups the seven color roles a trivia screen draws with into one value. The companion builds a
 * light preset and a dark preset by reading value from the matching TriviaColor objects.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.theme

import androidx.compose.ui.graphics.Color

data class TriviaTheme(
    val background: Color,
    val card: Color,
    val texts: Color,
    val cardText: Color,
    val cardBorder: Color,
    val lvlBox: Color,
    val divider: Color,
) {
    /**
     * Both presets are built once when the companion is initialised, so every reader shares the
     * same two instances. Because this is a data class, copy can derive a variant without changing
     * either preset.
     */
    companion object {
        val light: TriviaTheme = TriviaTheme(
            background = TriviaColor.Screen.value,
            card = TriviaColor.Card.value,
            texts = TriviaColor.Text.value,
            cardText = TriviaColor.TextCard.value,
            cardBorder = TriviaColor.CardBorder.value,
            lvlBox = TriviaColor.LevelBox.value,
            divider = TriviaColor.Divider.value,
        )

        val dark: TriviaTheme = TriviaTheme(
            background = TriviaColor.ScreenDark.value,
            card = TriviaColor.CardDark.value,
            texts = TriviaColor.TextDark.value,
            cardText = TriviaColor.TextCardDark.value,
            cardBorder = TriviaColor.CardBorderDark.value,
            lvlBox = TriviaColor.LevelBoxDark.value,
            divider = TriviaColor.DividerDark.value,
        )
    }
}
