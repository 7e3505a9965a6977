/*
 * Gives each hangman colour role a singleton wrapping a Compose Color, with a dark twin; several
 * reuse app-wide theme colours, the others use Compose's built-in greys, black and white.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.theme

import aplicaciones.paleta.legionanimexs.ui.theme.ButtonColor
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor
import androidx.compose.ui.graphics.Color

/**
 * Sealed, so a when over these cases can be exhaustive without an else branch.
 */
sealed class HangmanColor(val value: Color) {
    data object Screen : HangmanColor(Color.LightGray)
    data object ScreenDark : HangmanColor(Color.Black)

    data object Card : HangmanColor(CardColor)
    data object CardDark : HangmanColor(CardDarkColor)

    data object Button : HangmanColor(ButtonColor)
    data object ButtonDark : HangmanColor(ButtonDarkColor)

    data object Text : HangmanColor(TextColor)
    data object TextDark : HangmanColor(Color.White)

    data object TextCard : HangmanColor(Color.DarkGray)
    data object TextCardDark : HangmanColor(Color.White)

    data object CardBorder : HangmanColor(Color.LightGray)
    /**
     * The dark border reuses the light card colour, so in dark mode it matches light-mode cards.
     */
    data object CardBorderDark : HangmanColor(CardColor)
}
