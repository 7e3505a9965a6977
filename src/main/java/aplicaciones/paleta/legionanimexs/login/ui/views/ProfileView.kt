package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import aplicaciones.paleta.legionanimexs.R

// Botones
internal val profileButtonLabelLambda: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.profile_label_button)) }

/**
 * Color.Unspecified makes Text use its style color, then LocalContentColor, so the enclosing
 * button's content color applies.
 */
internal val deleteAccountButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "Eliminar Cuenta para Siempre",
            color = Color.Unspecified,
            fontWeight = FontWeight.Bold,
            )
    }
