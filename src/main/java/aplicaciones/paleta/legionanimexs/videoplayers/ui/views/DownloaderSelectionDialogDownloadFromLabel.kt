/*
 * Holds one shared content lambda, with no receiver, that shows the label "Descargar desde:".
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object DownloaderSelectionDialogDownloadFromLabel {
    @JvmField
    val content: @Composable() (() -> Unit) = @Composable() { Text("Descargar desde:") }
}
