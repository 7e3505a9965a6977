/*
 * Renders a horizontally scrolling row of icon buttons over the provider page, each bound to one
 * of the caller's callbacks. The icon list is rebuilt on each composition from the ViewModel's
 * current videoInfo. Exit and reload always come first. Play, the two download icons and next
 * episode are added only when their flags allow, and share, details, options and hide always close
 * the row. The same videoInfo also decides the single tint shared by all the icons.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

/**
 * Barra de iconos sobre la página del proveedor. Los de descarga y reproducción solo aparecen cuando
 * se detectó el vídeo; la barra se desplaza en horizontal si no cabe.
 */
@Composable
fun TopWebBar(
    model: VideoLinkProcessViewModel,
    modifier: Modifier,
    onExit: () -> Unit,
    onNextEpisode: () -> Unit,
    onToggleBar: () -> Unit,
    onShare: () -> Unit,
    onReload: () -> Unit,
    onDownload: () -> Unit,
    onDownloadExternal: () -> Unit,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
    onEpisodeOptions: () -> Unit
) {
    // The value read here decides both the tint and which optional icons appear.
    val info = model.videoInfo.value
    // purpleIcons switches every icon from red to purple; one tint applies to the whole bar.
    val tint = if (info.purpleIcons) Color(0xFF800080) else Color.Red
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        // horizontalScroll keeps every icon reachable on narrow screens instead of clipping the
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.4f))
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each entry pairs an icon, its content description for accessibility and its click
            // action; list order is the on-screen order from start to end.
            val icons = mutableListOf<Triple<ImageVector, String, () -> Unit>>(
                Triple(Icons.AutoMirrored.Filled.DirectionsRun, "Salir", onExit),
                Triple(Images.refreshIcon, "Recargar", onReload)
            )
            if (info.showPlay) icons.add(Triple(Icons.Filled.PlayArrow, "Reproducir", onPlay))
            // Both download icons depend on the same flag, so they appear or disappear together.
            if (info.showDownload) {
                icons.add(Triple(Icons.Filled.FileDownload, "Descargar", onDownload))
                icons.add(Triple(Icons.Filled.LiveTv, "Descargar con otra app", onDownloadExternal))
            }
            // A nextEpisodeId of 0 or less hides the skip button; for example, nextEpisodeId = 12
            // shows it just before Share.
            if (info.nextEpisodeId > 0) icons.add(Triple(Icons.Filled.SkipNext, "Siguiente episodio", onNextEpisode))
            icons.add(Triple(Icons.Filled.Share, "Compartir", onShare))
            icons.add(Triple(Icons.Filled.Info, "Detalles", onDetails))
            icons.add(Triple(Icons.Filled.MoreVert, "Opciones", onEpisodeOptions))
            icons.add(Triple(Icons.Filled.Close, "Ocultar barra", onToggleBar))
            // Destructuring each Triple passes its action straight to the IconButton and its
            // description to the Icon.
            icons.forEach { (icon, description, action) ->
                IconButton(onClick = action) {
                    Icon(imageVector = icon, contentDescription = description, tint = tint)
                }
            }
        }
    }
}
