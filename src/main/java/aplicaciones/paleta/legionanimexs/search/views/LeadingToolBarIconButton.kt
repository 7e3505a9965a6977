/*
 * Renders a toolbar icon button whose behaviour depends on the device kind. On tablets it joins
 * key-driven focus navigation: the caller's interaction source reports focus, which switches the
 * highlight on and off; focusRequester registers the button; the optional requesters set its next
 * and up focus targets; and Enter with the given event type runs onClick. On other devices it is a
 * plain IconButton that only responds to clicks.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.ui.theme.ColorInputSearch

@Composable
fun LeadingToolBarIconButton(
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    fowardFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester?,
    interactionSource: MutableInteractionSource,
    keyEventType: KeyEventType,
    content: @Composable () -> Unit
) {
    if (KindDevice.isTablet){

        val is_focused by interactionSource.collectIsFocusedAsState()
        // When focused, the button gets a translucent ColorInputSearch pill, since
        // RoundedCornerShape(50) rounds the corners by 50 percent. When unfocused, it is
        // transparent and square.
        val background = if (is_focused) ColorInputSearch.copy(alpha = 0.3f) else Color.Transparent
        val shape = if (is_focused) RoundedCornerShape(50) else RectangleShape

        // onClick is also passed to IconButton, so clicks and taps still work alongside the Enter
        // handling below.
        IconButton(
            modifier = Modifier
                .focusRequester(focusRequester)
                .background(
                    color = background,
                    shape = shape
                )
                .focusable(
                    interactionSource = interactionSource
                )
                .focusProperties {
                    // A null requester leaves the default next target as it is instead of clearing
                    // it; the same holds for up below.
                    fowardFocusRequester?.let {
                        next = it
                    }
                    upFocusRequester?.let {
                        up = it
                    }
                }
                .onKeyEvent { keyEvent ->
                    // Enter with the requested event type acts like a click
                    if (Key(keyEvent.nativeKeyEvent.keyCode) == Key.Enter && keyEvent.type == keyEventType) {
                        // Returning true consumes this Enter. Every other key returns false, so
                        // directional moves still reach focus navigation and parent handlers.
                        onClick()
                        true
                    } else {
                        false
                    }
                },
            onClick = onClick
        ) {
            content()
        }
    }
    else {
        // On this branch the focus requesters, interaction source and key event type are all
        // ignored, and focusRequester is not attached.
        IconButton(
            onClick = onClick) {
            content()
        }
    }
}
