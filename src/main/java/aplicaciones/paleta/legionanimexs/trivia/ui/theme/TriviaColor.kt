/*
 * Defines a closed set of named colors for the trivia screens. Each light role has a Dark
 * counterpart, and each object wraps a Compose Color in value.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.theme

import aplicaciones.paleta.legionanimexs.ui.theme.cardColor
import aplicaciones.paleta.legionanimexs.ui.theme.cardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.levelBoxColor
import aplicaciones.paleta.legionanimexs.ui.theme.levelBoxDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.textColor
import androidx.compose.ui.graphics.Color

/**
 * The sealed class and private constructor keep the listed objects as the only instances. Several
 * of them take shared colors from the app-wide theme package instead of fixed Compose constants.
 */
sealed class TriviaColor private constructor(val value: Color) {
    data object Screen : TriviaColor(Color.LightGray)
    data object ScreenDark : TriviaColor(Color.Black)
    data object Card : TriviaColor(cardColor)
    data object CardDark : TriviaColor(cardDarkColor)
    data object Text : TriviaColor(textColor)
    data object TextDark : TriviaColor(Color.White)
    data object TextCard : TriviaColor(Color.DarkGray)
    data object TextCardDark : TriviaColor(Color.White)
    data object CardBorder : TriviaColor(Color.LightGray)
    /**
     * The dark border reuses the light card color.
     */
    data object CardBorderDark : TriviaColor(cardColor)
    data object Divider : TriviaColor(Color.LightGray)
    data object DividerDark : TriviaColor(Color.White)
    data object LevelBox : TriviaColor(levelBoxColor)
    data object LevelBoxDark : TriviaColor(levelBoxDarkColor)
}
