/*
 * Groups the four modal color roles into one value and builds light and dark presets by copying
 * the matching ModalNavigationColors values field by field.
 */
package aplicaciones.paleta.legionanimexs.navigation.theme

import androidx.compose.ui.graphics.Color

data class ModalNavigationTheme(
    val background : Color,
    val texts : Color,
    val card : Color,
    val tintIcons : Color,
){
    companion object{
        val light = ModalNavigationTheme(
            background = ModalNavigationColors.Background.color,
            texts = ModalNavigationColors.Texts.color,
            card = ModalNavigationColors.Card.color,
            tintIcons = ModalNavigationColors.Icons.color
        )

        /**
         * Dark changes every role: a black background, white texts and icons, and a PrimaryColor
         * card.
         */
        val dark = ModalNavigationTheme(
            background = ModalNavigationColors.BackgroundDark.color,
            texts = ModalNavigationColors.TextsDark.color,
            card = ModalNavigationColors.CardDark.color,
            tintIcons = ModalNavigationColors.IconsDark.color
        )
    }
}
