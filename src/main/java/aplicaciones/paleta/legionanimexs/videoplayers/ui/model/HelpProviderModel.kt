/*
 * Describes one help entry, with text and Compose vector icons.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * By default hasBelowIcon is true and belowIcon is the outlined AddCircle icon; title may be null.
 */
data class HelpProviderModel(
    val title:String?,
    val description:String,
    val leftIcon: ImageVector,
    val hasBelowIcon:Boolean=true,
    val belowIcon:ImageVector=Icons.Outlined.AddCircle
)
