/*
 * Reports which of the app's requested permissions are granted right now. It keeps a context from
 * the first getInstance call, and collect does no work beyond returning STARTED. The list is read
 * again from the package manager on every getPermissions call, so it follows grants and
 * revocations without any listener.
 */
package sdk.network

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** The permissions the app has been granted, read from the package manager when asked. */
@SuppressLint("StaticFieldLeak")
object PermissionCollector : BaseCollector() {
    private lateinit var appContext: Context

    fun getInstance(context: Context): PermissionCollector {
        if (!::appContext.isInitialized) appContext = context.applicationContext
        return this
    }

    override suspend fun collect(): CollectResult = CollectResult.STARTED

    fun getPermissions(): List<String> {
        val info = runCatching {
            appContext.packageManager.getPackageInfo(appContext.packageName, PackageManager.GET_PERMISSIONS)
        }.getOrNull() ?: return emptyList()
        val requested = info.requestedPermissions ?: return emptyList()
        // A requested permission is kept only when the flag at the same index has the granted bit.
        // A missing flags array or index counts as zero, which leaves that permission out. A
        // failed package lookup, or no requested permissions, gives an empty list.
        return requested.filterIndexed { i, _ ->
            (info.requestedPermissionsFlags?.getOrNull(i) ?: 0) and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0
        }
    }
}
