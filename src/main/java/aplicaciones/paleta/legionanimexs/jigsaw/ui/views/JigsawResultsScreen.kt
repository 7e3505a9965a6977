package aplicaciones.paleta.legionanimexs.jigsaw.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches Material button content slots, so it can be passed as content.
 */
val okButtonLambda: @Composable RowScope.() -> Unit = { Text("Ok") }
