/*
 * Exposes the shared accept-button and download-label lambdas as public top-level values, so every
 * caller gets the instances the objects hold.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

public val `acceptButtonLambda`: @Composable() (RowScope.() -> Unit) =
        DownloaderSelectionDialogAcceptButton.content

public val `descargarLabelLambda`: @Composable() (() -> Unit) =
        DownloaderSelectionDialogDownloadFromLabel.content
