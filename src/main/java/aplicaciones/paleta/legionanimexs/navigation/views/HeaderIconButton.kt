/*
 * Draws a round, outlined icon button for the drawer header, optionally rotated. On tablets it
 * also becomes focusable and fills its circle with the p400 color while focused. It fires onClick
 * when Enter is released, so it works with key navigation. On other devices it is a plain
 * IconButton with the border.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyUp
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

@Composable
fun HeaderIconButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    tint: Color,
    modifier: Modifier = Modifier,
    rotation: Float = 0f
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is tracked only on tablets, where the focusable modifier shares this interaction
    // source. On other devices nothing reports focus to it, so focused stays false.
    val focused by interactionSource.collectIsFocusedAsState()
    val isTablet = KindDevice.isTablet

    val backgroundColor = if (isTablet && focused) {
        colorResource(R.color.p400)
    } else {
        Color.Unspecified
    }

    // This modifier is applied after size and border and before padding. As a result, the focus
    // fill covers the whole 40dp circle while the icon stays inset by 8dp.
    val containerModifier = if (isTablet) {
        Modifier
            .focusable(interactionSource = interactionSource)
            .background(backgroundColor, CircleShape)
            .onKeyEvent { keyEvent ->
                if (keyEvent.key == Key.Enter && keyEvent.type == KeyUp) {
                    onClick()
                    true
                } else false
            }
    } else {
        Modifier
    }

    IconButton(
        onClick = onClick,
        modifier = modifier
            .size(40.dp)
            .rotate(rotation)
            .border(1.dp, tint, CircleShape)
            .then(containerModifier)
            .padding(8.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = tint
        )
    }
}
