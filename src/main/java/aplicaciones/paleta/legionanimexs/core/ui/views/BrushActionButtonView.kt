/*
 * Draws a brush icon that navigates to the given route when clicked. It is either a plain
 * IconButton or, when selectable, a circular bordered Box whose colors follow the active flag and,
 * on tablets, focus. On tablets one MutableInteractionSource feeds both clickable and focusable,
 * so the focus state read back from it recolors the background, border and icon on each
 * recomposition.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

/**
 * route goes unchanged to NavController.navigate on every click, so the navigation graph must
 * accept it; isActive matters only when isSelectable is true.
 */
@Composable
fun BrushActionButton(
    navController: NavController,
    route: Any,
    isSelectable: Boolean = false,
    isActive: Boolean = false
) {
    if (isSelectable) {
        // Remembered so the same source survives recomposition; a new one would lose the collected
        // focus state.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()

        // Con foco se resalta el fondo y se quita el color del borde y del icono.
        val containerColor =
            if (KindDevice.isTablet && isFocused) {
                colorResource(R.color.backgroundColorTab)
            } else {
                Color.Unspecified
            }

        val borderColor =
            if (KindDevice.isTablet && isFocused) {
                Color.Unspecified
            } else {
                // When the button is unfocused or not on a tablet, the active flag picks the
                // primaryItem resource or a fixed ARGB color. The same value tints the icon, so a
                // focused tablet button leaves both border and icon uncolored.
                if (isActive) colorResource(R.color.primaryItem) else Color(0xFF800080)
            }

        // Clipping comes before background so the rectangular fill is cut to a circle, and the 2dp
        // circular border is drawn over it.
        val customModifier = Modifier
            .padding(16.dp)
            .size(42.dp)
            .clip(CircleShape)
            .background(containerColor, RectangleShape)
            .border(2.dp, borderColor, CircleShape)
            // Con KindDevice.isTablet el clic comparte la fuente de interacción con el foco.
            .then(
                if (KindDevice.isTablet) {
                    // indication is null, so no ripple shows and focus feedback comes only from
                    // the color changes above.
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { navController.navigate(route) }
                    ).focusable(interactionSource = interactionSource)
                } else {
                    Modifier.clickable(onClick = { navController.navigate(route) })
                }
            )

        Box(modifier = customModifier, contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Default.Brush,
                contentDescription = stringResource(R.string.button_brush),
                tint = borderColor
            )
        }
    } else {
        // This branch ignores isActive and uses IconButton's default icon color and touch target.
        IconButton(
            onClick = { navController.navigate(route) },
            content = {
                Icon(
                    imageVector = Icons.Default.Brush,
                    contentDescription = stringResource(R.string.button_brush)
                )
            }
        )
    }
}
