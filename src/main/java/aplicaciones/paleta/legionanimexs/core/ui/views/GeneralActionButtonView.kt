/*
 * Draws an action icon either as a plain Material IconButton or, when useSpecialStyle is set, as a
 * 42 dp circular button whose border, background and tint depend on focus, highlight and device
 * kind. On tablets the styled button is focusable without a ripple and tracks focus through a
 * shared interaction source. While it has focus it swaps to the focused background and a white
 * border. In the styled variant the icon tint always matches the border colour.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

@Composable
fun GeneralActionButtonView(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    useSpecialStyle: Boolean = false,
    isHighlighted: Boolean = false
) {
    if (useSpecialStyle) {
        // Remembered so the same source survives recompositions; clickable and focusable share it,
        // so collectIsFocusedAsState reflects the box's own focus.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()
        val cornerRadius = CircleShape
        // Focus only changes the colours on tablets; everywhere else the background stays white.
        val backgroundColor = if (KindDevice.isTablet && isFocused) {
            colorResource(R.color.action_button_focused)
        } else {
            Color.White
        }
        // Tablet focus takes precedence over isHighlighted, and isHighlighted over the fixed
        // default colour, e.g. a focused, highlighted button on a tablet gets a white border.
        val borderColor = if (KindDevice.isTablet && isFocused) {
            Color.White
        } else if (isHighlighted) {
            colorResource(R.color.action_button_highlighted)
        } else {
            Color(0xFF800080)
        }
        // Devices using focus navigation get a focusable click target without ripple
        val clickModifier = if (KindDevice.isTablet) {
            // indication = null removes the ripple, leaving the focus colours as the only feedback
            // on tablets.
            Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick).focusable(interactionSource = interactionSource)
        } else {
            Modifier.clickable(onClick = onClick)
        }
        // The 16 dp padding is outside the 42 dp circle, so the button takes 74 by 74 dp; clip
        // comes before background so the fill is round.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .size(42.dp)
                .clip(cornerRadius)
                .background(backgroundColor)
                .border(2.dp, borderColor, cornerRadius)
                .then(clickModifier),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                tint = borderColor
            )
        }
    } else {
        // The wrapper lambda is kept for the same onClick and rebuilt only when a different
        // onClick arrives.
        IconButton(onClick = remember(onClick) { { onClick() } }) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription
            )
        }
    }
}
