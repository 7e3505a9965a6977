/*
 * Wraps an icon in a Material IconButton for a top bar, forwards the click and labels it "Formato"
 * for accessibility services.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun FormatTopBarButton(icon: ImageVector, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(icon, contentDescription = "Formato")
    }
}
