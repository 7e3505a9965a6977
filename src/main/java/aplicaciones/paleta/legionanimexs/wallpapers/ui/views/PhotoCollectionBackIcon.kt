/*
 * Wraps the shared back arrow in a composable lambda that can be passed as button content.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import androidx.compose.runtime.Composable

object PhotoCollectionBackIcon {
    val instance: @Composable () -> Unit = { BackArrowIcon() }
}
