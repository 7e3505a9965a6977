/*
 * Names the modal menu's colors as singleton objects, four for light mode and four Dark ones, each
 * carrying one Color that ModalNavigationTheme reads.
 */
package aplicaciones.paleta.legionanimexs.navigation.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.ModalCardColor
import aplicaciones.paleta.legionanimexs.ui.theme.ModalBackgroundColor
import aplicaciones.paleta.legionanimexs.ui.theme.PrimaryColor

sealed class ModalNavigationColors(val color : Color){

    // light
    data object Background  : ModalNavigationColors(ModalBackgroundColor)
    data object Card        : ModalNavigationColors(ModalCardColor)
    data object Icons       : ModalNavigationColors(PrimaryColor)
    data object Texts       : ModalNavigationColors(Color.Black)

    // dark
    data object BackgroundDark  : ModalNavigationColors(Color.Black)
    /**
     * The dark card takes PrimaryColor, the value that light mode uses for icons, while dark icons
     * are white.
     */
    data object CardDark        : ModalNavigationColors(PrimaryColor)
    data object TextsDark       : ModalNavigationColors(Color.White)
    data object IconsDark       : ModalNavigationColors(Color.White)

}
