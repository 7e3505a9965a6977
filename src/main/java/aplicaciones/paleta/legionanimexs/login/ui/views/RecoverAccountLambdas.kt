/*
 * Holds Compose text slots for the account recovery flow: a top-bar title plus the screen title,
 * body, input hint and send-button label. Each is read from string resources, so its wording
 * follows the device locale.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R

private val titleTopAppBarLambda: @Composable () -> Unit =
    { Text(text = stringResource(id = R.string.recover_account_top_bar)) }

internal val recoverAccountTitleLambda: @Composable () -> Unit =
    {
        Text(
            text = stringResource(id = R.string.recover_account_screen_title)
        )
    }

internal val recoverAccountBodyLambda: @Composable () -> Unit =
    {
        Text(
            text = stringResource(id = R.string.recover_account_screen_body)
        )
    }

internal val recoverAccountHintLambda: @Composable () -> Unit =
    {
        Text(text = stringResource(id = R.string.recover_account_screen_label))
    }

/**
 * Its RowScope receiver lets it be passed directly as a Button's content.
 */
internal val recoverAccountButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(id = R.string.recover_account_screen_label_send_account))
    }
