/*
 * Draws a circular back button with an arrow icon. On tablets the button is focusable and shows
 * focus by filling its background and dropping the outline colour, with the click indication
 * turned off. On other devices it is a plain clickable circle. BackArrowIcon tints the arrow with
 * the given colour, or with the ambient content colour when none is given.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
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
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

@Composable
fun BackButtonIcon(modifier: Modifier = Modifier, tinted: Boolean = false,  onClick: () -> Unit ){
    // On tablets one interaction source is shared by clickable and focusable, so focus gained
    // either way drives isFocused.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isTablet = KindDevice.isTablet
    // The background is filled only while a tablet button holds focus; otherwise it is
    // Unspecified.
    val bgColor = if (isTablet && isFocused) colorResource(R.color.blue_500)
    else Color.Unspecified
    // The checks run in order: focused tablet first, then tinted, then the fixed colour. For
    // example, a focused tablet button with tinted=true gets Unspecified, not blue_400.
    val fgColor = if (isTablet && isFocused) Color.Unspecified
    else if(tinted) colorResource(R.color.blue_400)
    else Color(0xFF800080)
    // Padding comes before size, clip and clickable, so the 42 dp circle sits inside 16 dp side
    // and top margins and a 6 dp bottom margin, and those margins do not respond to clicks.
    Box(modifier = modifier
        .padding(top = 16.dp)
        .padding(bottom = 6.dp)
        .padding(horizontal = 16.dp)
        .size(42.dp)
        .clip(CircleShape)
        .background(bgColor, RectangleShape)
        .border(2.dp, fgColor, CircleShape)
        .then(
            if(isTablet)
                Modifier.clickable( interactionSource = interactionSource, indication =  null , onClick = onClick).focusable(interactionSource = interactionSource)
            else Modifier.clickable(onClick = onClick)
        ),
        contentAlignment = Alignment.Center
    ){
        // fgColor is never null, so the LocalContentColor fallback in BackArrowIcon is not used
        // here.
        BackArrowIcon(fgColor)
    }
}

@Composable
fun BackArrowIcon(color: Color? = null){
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back_label),
        tint = color ?: LocalContentColor.current
    )
}
