/*
 * Holds the photo view's top bar title as a composable lambda showing fixed literal text.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object PhotoViewTitle {
    val instance: @Composable () -> Unit = { Text("Fondo") }
}
