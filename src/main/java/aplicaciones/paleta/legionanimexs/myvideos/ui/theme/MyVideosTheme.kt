/*
 * Bundles the four colors of the My Videos screen into one value with structural equality and
 * offers two prebuilt instances, one light and one dark. equals, hashCode and toString are written
 * by hand and compare, hash and print the same four fields in the same order. Two themes built
 * from the same colors therefore compare equal, which lets a StateFlow holding a theme see a new
 * but identical value as unchanged.
 */
package aplicaciones.paleta.legionanimexs.myvideos.ui.theme

import androidx.compose.ui.graphics.Color

/**
* COLORES DEL TEMA DE MIS VIDEOS: FONDO, TARJETA, TEXTO E ICONOS
**/
class MyVideosTheme (

    val background: Color,
    val card: Color,
    val text: Color,
    val icons: Color,
//ESTA NO ES UNA FUNCION, ES UNA CLASE
) {

    /**
     * Returns false at the first of the four colors that differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is MyVideosTheme) {
            return false
        }

        if (!(background == other.background)) {
            return false
        }
        if (!(card == other.card)) {
            return false
        }
        if (!(text == other.text)) {
            return false
        }
        if (!(icons == other.icons)) {
            return false
        }

        return true
    }

    /**
     * The fields are folded with multiplier 31 in the same order equals checks them, so equal
     * themes always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = background.hashCode()
        result = 31 * result + (card.hashCode())
        result = 31 * result + (text.hashCode())
        result = 31 * result + (icons.hashCode())
        return result
    }

    override fun toString(): String {
        return "MyVideosTheme(background=$background, card=$card, text=$text, icons=$icons)"
    }
//EL "$" NO SON VALORES HARCODEADOS

    companion object {
        /**
         * Light theme: white background, black text.
         */
        val lightTheme = MyVideosTheme(
            background = MyVideosColor.Screen.value,
            card = MyVideosColor.Card.value,
            text = MyVideosColor.Text.value,
            icons = MyVideosColor.Icons.value,
        )
        /**
         * Dark theme: black background with white text and icons.
         */
        val darkTheme = MyVideosTheme(
            background = MyVideosColor.ScreenDark.value,
            card = MyVideosColor.CardDark.value,
            text = MyVideosColor.TextDark.value,
            icons = MyVideosColor.IconsDark.value,
        )
    }
}
