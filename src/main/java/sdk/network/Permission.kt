package sdk.network

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager

/** The permissions whose changes restart collectors, in the order of their callback indexes. */
enum class Permission { FINE_LOCATION, READ_PHONE_STATE }

/** Hands a change of the permission at [index] of [Permission] to [callback]. */
class PermissionCallbackAdapter(private val callback: (Permission, Boolean) -> Unit, private val index: Int) {
    fun onChanged(granted: Boolean) = callback(Permission.entries[index], granted)
}

/** Watches app ops and tells each registered adapter whether its permission is now granted. */
class PermissionRegistry(context: Context) {
    private val appContext = context.applicationContext
    private val appOps = appContext.getSystemService(AppOpsManager::class.java)

    fun register(op: String, permission: String, adapter: PermissionCallbackAdapter) {
        appOps.startWatchingMode(op, appContext.packageName) { _, _ ->
            adapter.onChanged(appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        }
    }
}
