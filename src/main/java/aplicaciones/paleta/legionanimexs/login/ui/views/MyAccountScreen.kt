package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon

// Textos
private val titleLambda: @Composable () -> Unit =
    {Text(
        text = stringResource(R.string.my_account_title_screen)
    )}

// Botones
internal val backButtonIconLambda: @Composable () -> Unit =
    { BackArrowIcon() }

/**
 * The RowScope receiver lets this be passed straight as Button content; the receiver-less lambdas
 * here fit plain slots such as titles.
 */
internal val acceptButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Aceptar") }

internal val cancelButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Cancelar") }

/**
 * Top-level vals hold one lambda instance shared by every use.
 */
internal val warningLambda: @Composable () -> Unit =
    { Text("Aviso") }

internal val confirmLogoutTextLambda: @Composable () -> Unit =
    {
        Text(
            text = "¿Estás seguro que deseas cerrar la sesión?"
        )
    }

/**
 * Same text as acceptButtonLambda but a separate value, so editing one leaves the other unchanged.
 */
internal val acceptDialogButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Aceptar") }

internal val cancelDialogButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Cancelar") }

internal val cautionLambda: @Composable () -> Unit =
    { Text("Cuidado !!!") }

/**
 * A literal string rather than a resource, so it stays the same whatever the device locale.
 */
internal val deleteAccountConfirmTextLambda: @Composable () -> Unit =
    {
        Text(
            text = "¿Estás seguro que deseas Eliminar tu cuenta para siempre? Al hacer esto no podrás recuperar tu información ni tus favoritos y más. Tampoco podrás usar este usuario/mail nunca más."
        )
    }

internal val confirmDeleteButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("Claro la quiero eliminar")
    }

internal val regretButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("Me arrepiento")
    }

internal val finalWarningLambda: @Composable () -> Unit =
    {
        Text("Aviso Final!!")
    }

internal val irreversibleWarningLambda: @Composable () -> Unit =
    {
        Text("En serio lo perderás TODO, ¿En verdad estás seguro quieres eliminar tu cuenta?. Esta acción es irreversible.")
    }
