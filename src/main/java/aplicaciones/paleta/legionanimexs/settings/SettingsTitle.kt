/*
 * Composable lambda that shows the settings screen's fixed title text.
 */
package aplicaciones.paleta.legionanimexs.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val settingsTitleLambda: @Composable () -> Unit = {
    Text(
        "Configuraciones"
    )
}
