/*
 * Holds the back-arrow composable lambda used as the content of the photo view's back button.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import androidx.compose.runtime.Composable

object PhotoViewBackIcon {
    val instance: @Composable () -> Unit = { BackArrowIcon() }
}
