/*
 * Holds one shared lambda that draws the filled drop-down arrow icon. Its contentDescription is
 * null, so accessibility services treat the icon as decorative and skip it.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object LanguageSpinnerViewArrowDropDownIcon {
    @JvmField
    val content: @Composable() (() -> Unit) = @Composable() {
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }
}
