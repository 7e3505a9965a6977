package aplicaciones.paleta.legionanimexs.core.constants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Iconos compartidos por las pantallas de proveedores y ayuda.
 */
object Images {
    val refreshIcon: ImageVector = Icons.Filled.Refresh
}
