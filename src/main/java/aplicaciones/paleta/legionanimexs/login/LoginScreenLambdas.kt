/*
 * Composable lambdas are held as vals of a singleton object, so each is created once and the same
 * instance is handed to callers as slot content. Each renders a localized string resource, and the
 * header also shows the app icon. The receiver types decide where each can be called: ColumnScope
 * ones only inside Column-like content, RowScope ones only inside Row-like content.
 */
package aplicaciones.paleta.legionanimexs.login

import aplicaciones.paleta.legionanimexs.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static content blocks (labels, card header, button texts) used by the login screen.
object LoginScreenLambdas {
    val emailLabelLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.login_labelCorreo))
    }
    val passwordLabelLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.login_labelPassword))
    }
    val noPersistenceMessageLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.login_noPersistenceMessage))
    }
    /**
     * The Row fills the parent's width and adds 16dp of vertical padding, so the header spans the
     * card above its body.
     */
    val appHeaderLambda: @Composable() (ColumnScope.() -> Unit) = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null content description marks the icon as decorative for accessibility, and
            // Color.Unspecified keeps the drawable's own colors instead of tinting them.
            Icon(
                painterResource(R.drawable.icono_app_legion_toma),
                null,
                Modifier.size(24.dp),
                tint = Color.Unspecified
            )
            Text(
                stringResource(R.string.login_appName),
                Modifier.padding(
                    start = 10.dp
                ),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp
            )
            // Under Arrangement.Center this trailing 25dp spacer is centered with the group, so
            // the icon and name sit 12.5dp left of the true center.
            Spacer(Modifier.width(25.dp))
        }
    }
    val warningTitleLambda: @Composable() (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.background_warning),
            fontSize = 20.sp
        )
    }
    /**
     * The RowScope receiver fits slots such as a Material 3 Button's content, which is a RowScope.
     */
    val sendRecoveryButtonLambda: @Composable() (RowScope.() -> Unit) = {
        Text(stringResource(R.string.login_enviarRecuperacion))
    }
    val backToSignInButtonLambda: @Composable() (RowScope.() -> Unit) = {
        Text(stringResource(R.string.dialogo_volverInicioSesion))
    }
    val rememberSessionLabelLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.loggin_recordar))
    }
}
