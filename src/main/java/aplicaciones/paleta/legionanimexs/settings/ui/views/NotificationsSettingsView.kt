/*
 * Shows the notification settings section as a spaced column: three switches display the view
 * model's flags for all notifications, favorites and tips, and pass each toggle back to the
 * matching view model method. A last row opens the system's notification settings screen for this
 * app. The layout holds no state of its own.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.settings.ClickablePreference
import aplicaciones.paleta.legionanimexs.settings.SwitchPreference
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel

@Composable
fun NotificationsSettingsView(viewModel: SettingsViewModel, context: Context) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Notificaciones", style = MaterialTheme.typography.titleLarge)
        
        // Each switch only shows the value read from the view model, so the toggle method must
        // update that same value for the switch to change.
        SwitchPreference(
            title = stringResource(R.string.settings_notif_all_title),
            description = stringResource(R.string.settings_notif_all_summary),
            checked = viewModel.notifAll.value,
            onCheckedChange = { viewModel.toggleNotifAll(it) }
        )
        
        SwitchPreference(
            title = stringResource(R.string.settings_notif_favorites_title),
            description = stringResource(R.string.settings_notif_favorites_summary),
            checked = viewModel.notifFavorites.value,
            onCheckedChange = { viewModel.toggleNotifFavorites(it) }
        )
        
        SwitchPreference(
            title = stringResource(R.string.settings_notif_tips_title),
            description = stringResource(R.string.settings_notif_tips_summary),
            checked = viewModel.notifTips.value,
            onCheckedChange = { viewModel.toggleNotifTips(it) }
        )

        // The intent is started from the given context without a new-task flag, so that context
        // needs to be one that can start activities directly, such as an Activity.
        ClickablePreference(
            title = stringResource(R.string.settings_notif_manage_title),
            description = stringResource(R.string.settings_notif_manage_summary),
            onClicked = {
                // Opens the system notification settings for this app
                val intent = Intent()
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // From API 26 on, the platform constants name the screen and pass the package.
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                } else {
                    // Below API 26 the same action is set as a plain string, and the package name
                    // and uid are passed under the keys "app_package" and "app_uid".
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                context.startActivity(intent)
            }
        )
    }
}
