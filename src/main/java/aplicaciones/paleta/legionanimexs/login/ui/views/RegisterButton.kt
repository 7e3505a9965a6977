/*
 * Renders a single register-screen control whose label depends on isRegistered: a filled red
 * Material button when isEnabled is true, otherwise an outlined white text label. Both forms show
 * the same label and invoke the same onClick.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.ui.theme.ColorPaletaRed

@Composable
fun RegisterButton(onClick: () -> Unit, isRegistered: Boolean, isEnabled: Boolean, modifier: Modifier = Modifier) {
    // The registered state shows the back label and any other state shows the sign-in label; both
    // come from string resources, so they follow the device locale.
    val buttonText = if (isRegistered) stringResource(R.string.txt_back) else stringResource(R.string.sign_in)
    if (isEnabled) {
        Button(
            modifier = modifier,
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = ColorPaletaRed,
                contentColor = Color.White
            ),
            content = {
                Text(
                    text = buttonText,
                    fontSize = TextUnit(value = 20f, type = TextUnitType.Sp),
                    modifier = Modifier
                )
            }
        )
    } else {
        // Even in this branch the label stays tappable and fires onClick. Border precedes padding,
        // so the circle outline surrounds the 12dp/6dp inset, and clickable comes after padding,
        // which limits the tap area to the inner text.
        Text(
            modifier = Modifier
                .border(width = 1.dp, color = Color.White, shape = CircleShape)
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .clickable { onClick() },
            text = buttonText,
            color = Color.White
        )
    }
}
