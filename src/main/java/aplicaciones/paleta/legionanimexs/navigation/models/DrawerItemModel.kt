/*
 * Describes one navigation menu entry: a label, a route of any type, an icon, and four Boolean
 * flags.
 */
package aplicaciones.paleta.legionanimexs.navigation.models

import androidx.compose.ui.graphics.vector.ImageVector

data class DrawerItemModel(
    val text: String,
    val route: Any,
    val icon: ImageVector,
    val needsRegion: Boolean = false,
    val needsLogin: Boolean = false,
    val availableInModal: Boolean = true,
    val availableInDrawer: Boolean = true,
)
