package sdk.network.platform.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sdk.network.DatabaseHelper
import sdk.network.PreferenceHelper
import sdk.network.SdkState

/** After a reboot, schedules the SDK's work again, unless the SDK was stopped (consent withdrawn). */
class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val stopped = PreferenceHelper.getString(DatabaseHelper.getInstance(context), "is_stop_called")
        if (stopped == false.toString()) SdkState.start(context.applicationContext)
    }
}
