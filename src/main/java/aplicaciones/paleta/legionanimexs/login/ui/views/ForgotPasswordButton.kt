/*
 * Provides the "forgot password" control in two looks, plus a reusable label block.
 * ForgotPasswordButton draws either a filled Material button or plain clickable text depending on
 * isButton. Both looks use the same string resource and call the caller's onClick. The lambda
 * shows a different string resource at 20sp and is typed as RowScope content, so it can serve as
 * the body of a row-based composable such as a button.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonContainerColor
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.sp

@Composable
fun ForgotPasswordButton(
    onClick: () -> Unit,
    isButton: Boolean,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes to whichever branch is drawn, so the same layout settings apply
    // to both looks.
    if (isButton) {
        Button(
            onClick = { onClick() },
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(
                containerColor = ButtonContainerColor, // Set your desired background color
                contentColor = Color.Unspecified // Text color
            )
        ) {
            Text(stringResource(id = R.string.forgot_password_btn))
        }
    } else {
        // Padding is added before clickable, so the 6dp vertical strip sits outside the touch
        // area; only the text itself responds to taps.
        Text(
            text = stringResource(id = R.string.forgot_password_btn),
            modifier = modifier
                .padding(vertical = 6.dp)
                .clickable(onClick = { onClick() }),
            color = Color.Unspecified
        )
    }
}

/**
 * Its RowScope receiver means this block can only be invoked inside a RowScope, such as a Button's
 * content slot.
 */
internal val forgotPasswordButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.forgot_password_button_label),
            fontSize = 20.sp,
        )
    }
