package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

public val `installButtonLambda`: @Composable() (RowScope.() -> Unit) =
        InstallAnotherAppDialogLambda1.content

public val `cancelButtonLambda`: @Composable() (RowScope.() -> Unit) =
        InstallAnotherAppDialogLambda2.content

/**
 * Unlike the two button labels, this has no RowScope receiver, so it fits plain slots.
 */
public val `errorTitleLambda`: @Composable() (() -> Unit) = InstallAnotherAppDialogLambda3.content
