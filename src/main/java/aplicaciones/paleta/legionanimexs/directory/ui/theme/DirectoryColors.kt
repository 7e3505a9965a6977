/*
 * Defines the directory screen's palette as a closed set of singleton objects, each holding one
 * Compose Color in colorValue. Light and dark variants sit side by side, several reusing shared
 * theme colors, so callers pick an object and read its colorValue.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.cardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.fabColor
import aplicaciones.paleta.legionanimexs.ui.theme.fabDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.subTitleColor
import aplicaciones.paleta.legionanimexs.ui.theme.titleColor

/**
 * Because the class is sealed, a when over DirectoryColors can list every object and skip an else
 * branch.
 */
sealed class DirectoryColors(val colorValue: Color) {
    data object CardDark : DirectoryColors(cardDarkColor)

    data object Card : DirectoryColors(Color.White)

    data object Fab : DirectoryColors(fabColor)

    data object FabDark : DirectoryColors(fabDarkColor)

    /**
     * Both SeensText variants resolve to white, so this text keeps the same color in light and
     * dark mode.
     */
    data object SeensText : DirectoryColors(Color.White)

    data object SeensTextDark : DirectoryColors(Color.White)

    data object Title : DirectoryColors(titleColor)

    data object TitleDark : DirectoryColors(Color.White)

    data object SubTitle : DirectoryColors(subTitleColor)

    data object SubTitleDark : DirectoryColors(Color.White)

    data object TextOverImage : DirectoryColors(Color.White)

    data object TextOverImageDar : DirectoryColors(Color.White)

    data object Screen : DirectoryColors(Color.White)

    /**
     * The dark variant pairs with Screen above and swaps white for black as the background.
     */
    data object ScreenDark : DirectoryColors(Color.Black)
}
