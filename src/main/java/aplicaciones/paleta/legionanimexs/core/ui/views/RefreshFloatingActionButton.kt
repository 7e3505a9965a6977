/*
 * Draws a floating refresh button that starts either expanded with its label or collapsed, and
 * always ends collapsed three seconds after it first appears. The caller-supplied onRefreshClick
 * runs on a tap, or, in extended mode only, when Enter is released while the button has focus. The
 * extended flag also moves the button from the bottom-right corner to the top centre, changes its
 * label, and lets it take focusedColor while focused.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.ui.theme.FocusedFabColor
import kotlinx.coroutines.delay

@Composable
fun RefreshFloatingActionButton(
    onRefreshClick: () -> Unit,
    icon: ImageVector = Images.refreshIcon,
    contentDescription: String = stringResource(R.string.refresh),
    containerColor: Color,
    startExpanded: Boolean = false,
    extended: Boolean = false,
    focusedColor: Color = FocusedFabColor
) {
    // Only the focusable modifier in extended mode reports to this source, so in the default mode
    // isFocused stays false.
    val focusState = remember { MutableInteractionSource() }
    val isFocused by focusState.collectIsFocusedAsState()
    // For example, extended = true and focused gives focusedColor, while extended = false always
    // keeps containerColor.
    val containerColorFinal = if (extended && isFocused) focusedColor else containerColor
    // Both flags start from startExpanded, so with false the button begins collapsed and the timed
    // effect below changes nothing visible.
    val expanded = remember { mutableStateOf(startExpanded) }
    val showText = remember { mutableStateOf(startExpanded) }

    // Oculta el texto y colapsa el botón después de 3 segundos
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the timer starts once when the button enters composition and is not
        // restarted by recompositions such as focus changes.
        delay(3000)
        showText.value = false
        expanded.value = false
    }

    // Foco y manejo de tecla solo en modo extendido
    var baseModifier = Modifier.then(
        if (extended) Modifier
            .focusable(interactionSource = focusState)
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Enter && event.type == KeyEventType.KeyUp) {
                    // Returning true consumes the Enter key-up so it is not passed on, and every
                    // other key returns false and continues normally.
                    onRefreshClick()
                    true
                } else false
            }
        else Modifier
    )

    // The full-size Box gives the alignment below the whole available area to position against.
    Box(modifier = Modifier.fillMaxSize()) {
        // The focus and key modifier is chained after padding and alignment, so it applies to the
        // padded, already-positioned button.
        ExtendedFloatingActionButton(
            text = {
                if (showText.value) {
                    val text = if (extended) "Descubre" else stringResource(R.string.action_refresh)
                    androidx.compose.material3.Text(text)
                }
            },
            icon = { androidx.compose.material3.Icon(imageVector = icon, contentDescription = contentDescription) },
            onClick = onRefreshClick,
            modifier = Modifier
                .animateContentSize()
                .padding(16.dp)
                .align(if (extended) Alignment.TopCenter else Alignment.BottomEnd)
                .then(baseModifier),
            expanded = expanded.value,
            containerColor = containerColorFinal,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 8.dp)
        )
    }
}
