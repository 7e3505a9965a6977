/*
 * Asks the user to allow notifications and then reports whether they ended up enabled.
 * NotificationPermissionDialog calls checkNotifications once and shows a prompt while the view
 * model's hasNotifications value is true. Accepting calls hasNotificationsReset and sets a local
 * flag that composes RequestNotificationPermissionOnStart. That composable opens this app's system
 * notification settings once, and on return shows a second dialog saying whether notifications are
 * on.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

@Composable
fun NotificationPermissionDialog(
    viewModel: RecentViewModel
) {
    // Once set, nothing here sets it back to false, so the settings flow stays composed.
    var shouldRequestPermission by remember { mutableStateOf(false) }

    // The Unit key runs the check once when this enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.checkNotifications()
    }

    if (viewModel.hasNotifications.value) {
        // The empty dismiss handler means back presses and outside taps do nothing, so the prompt
        // can only be left through its button.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.hasNotificationsReset()
                        shouldRequestPermission = true
                    }
                ) {
                    Text(text = stringResource(R.string.accept))
                }
            },
            title = { Text(text = stringResource(R.string.notificacion_permiso_titulo)) },
            text = { Text(text = stringResource(R.string.notificacion_permiso_descripcion)) }
        )
    }

    if (shouldRequestPermission) {
        RequestNotificationPermissionOnStart()
    }
}

@Composable
fun RequestNotificationPermissionOnStart() {
    val context = LocalContext.current
    val notificationManagerCompat = NotificationManagerCompat.from(context)
    // A null value means no result dialog is shown.
    var message by remember { mutableStateOf<String?>(null) }

    // Reports whether notifications are enabled once the user returns from the settings screen
    val settingsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            val areEnabled = notificationManagerCompat.areNotificationsEnabled()
            message = if (areEnabled) {
                "Notificaciones activadas"
            } else {
                "Notificaciones desactivadas"
            }
        }
    )

    // Keyed on Unit, so settings opens once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        settingsLauncher.launch(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
        )
    }

    // Dismissing or accepting sets message back to null, which hides the dialog without opening
    // settings again.
    message?.let {
        AlertDialog(
            onDismissRequest = { message = null },
            confirmButton = {
                Button(onClick = { message = null }) {
                    Text(text = stringResource(R.string.accept))
                }
            },
            title = { Text(text = stringResource(R.string.notificacion_activacion_info)) },
            text = { Text(text = it) }
        )
    }
}
