/*
 * Draws one player control icon, but only when the view model reports the given index as
 * supported. On tablets, a remembered interaction source tracks focus, which switches on a
 * translucent circular highlight, and an Enter key release runs the same onClick as a tap. On
 * other devices a plain IconButton with an empty modifier is shown.
 */
package aplicaciones.paleta.legionanimexs.nativeplayer.views

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.focusColor

@Composable
fun PlayerIconButton(
    viewmodel: NativePlayerViewModel,
    vector: ImageVector,
    contentDescription: String?,
    index: Int = 0,
    onClick: () -> Unit,
) {
    // When this check fails nothing is emitted, so the control takes no space in its parent
    // layout.
    if (viewmodel.isSupported(index)) {
        // Remembered so the same source survives recomposition; a fresh one each time would reset
        // the collected focus state.
        val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()

        // Color según foco y dispositivo
        val backgroundColor = if (KindDevice.isTablet && isFocused) {
            focusColor.copy(alpha = 0.3f)
        } else {
            Color.Transparent
        }

        // Forma del fondo
        val shape = if (KindDevice.isTablet && isFocused) {
            CircleShape
        } else {
            RectangleShape
        }

        // Only tablets get the background, focusability and key handling, so the focus color and
        // shape computed above only show there.
        val modifierKey = if (KindDevice.isTablet) {
            Modifier
                .background(color = backgroundColor, shape = shape)
                .focusable(interactionSource = interactionSource)
                .onKeyEvent { event ->
                    if (event.key == Key.Enter && event.type == KeyEventType.KeyUp) {
                        onClick()
                        true // consumido
                    } else {
                        false
                    }
                }
        } else {
            Modifier
        }

        IconButton(
            onClick = onClick,
            modifier = modifierKey
        ) {
            Icon(
                imageVector = vector,
                contentDescription = contentDescription,
                tint = Color.Unspecified
            )
        }
    }
}
