package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R

/**
 * RowScope receiver matches a Material3 Button content slot; label resolves from resources at
 * composition.
 */
internal val forgotPasswordButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.forgot_password_button_label),
            fontSize = 20.sp,
        )
    }
