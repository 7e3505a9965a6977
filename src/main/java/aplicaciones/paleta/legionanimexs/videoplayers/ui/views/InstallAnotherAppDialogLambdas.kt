/*
 * Exposes the shared install, cancel and error-title lambdas as public top-level values that point
 * at the objects' fields.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

public val `installButtonLambda`: @Composable() (RowScope.() -> Unit) =
        InstallAnotherAppDialogInstallButton.content

public val `cancelButtonLambda`: @Composable() (RowScope.() -> Unit) =
        InstallAnotherAppDialogCancelButton.content

/**
 * Unlike the two button lambdas above, this one has no RowScope receiver, so it fits a plain
 * composable slot.
 */
public val `errorTitleLambda`: @Composable() (() -> Unit) = InstallAnotherAppDialogErrorTitle.content
