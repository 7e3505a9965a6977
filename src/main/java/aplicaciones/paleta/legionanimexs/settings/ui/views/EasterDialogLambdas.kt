/*
 * Stores two composable dialog lambdas: an OK label and an empty text.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver fits Row-scoped button content slots.
 */
internal val easterOkButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("OK")
    }
internal val easterEmptyTextLambda: @Composable () -> Unit =
    {
        Text("")
    }
