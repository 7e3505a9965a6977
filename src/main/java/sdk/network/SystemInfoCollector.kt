/*
 * Reads device, app, memory and thermal details on demand, using a context kept from the first
 * getInstance call. collect only reports STARTED. getSystemInfo combines a default BatteryInfo
 * with the app info, system and process memory, and the thermal status, all read at call time.
 * getAppInfo is also used on its own for device registration.
 */
package sdk.network

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Debug
import android.os.PowerManager
import sdk.data.model.systemInfo.BatteryInfo
import sdk.data.model.systemInfo.GeneralInfo
import sdk.data.model.systemInfo.LocationProvider
import sdk.data.model.systemInfo.MemoryInfo
import sdk.data.model.systemInfo.SystemInfo
import sdk.data.model.systemInfo.ThermalInfo

/** The device, the app, its memory and the thermal state, read when asked. */
@SuppressLint("StaticFieldLeak")
object SystemInfoCollector : BaseCollector() {
    private lateinit var appContext: Context

    fun getInstance(context: Context): SystemInfoCollector {
        // Only the first context is kept, as its application context. Any getter called before
        // getInstance throws, because appContext is lateinit.
        if (!::appContext.isInitialized) appContext = context.applicationContext
        return this
    }

    override suspend fun collect(): CollectResult = CollectResult.STARTED

    fun getSystemInfo(): SystemInfo = SystemInfo(BatteryInfo(), getAppInfo(), memoryInfo(), thermalInfo())

    fun getAppInfo(): GeneralInfo {
        // A failed package lookup leaves packageInfo null. That makes appVersionCode null instead
        // of failing the whole call.
        val packageInfo = runCatching { appContext.packageManager.getPackageInfo(appContext.packageName, 0) }.getOrNull()
        val locationManager = appContext.getSystemService(LocationManager::class.java)
        // Any error while asking a provider, including a missing LocationManager, counts as that
        // provider being disabled.
        val gps = runCatching { locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) }.getOrDefault(false)
        val network = runCatching { locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) }.getOrDefault(false)
        return GeneralInfo(
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            brand = Build.BRAND,
            product = Build.PRODUCT,
            device = Build.DEVICE,
            hardware = Build.HARDWARE,
            androidVersion = Build.VERSION.RELEASE,
            sdkInt = Build.VERSION.SDK_INT,
            securityPatch = Build.VERSION.SECURITY_PATCH,
            buildId = Build.ID,
            appPackageName = appContext.packageName,
            appVersionCode = packageInfo?.let {
                // longVersionCode exists from API 28 (P). Older releases use the deprecated int
                // versionCode, widened to Long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong()
            },
            locationEnabled = when {
                // Both providers on give BOTH, exactly one gives that provider, and neither gives
                // NONE.
                gps && network -> LocationProvider.BOTH
                gps -> LocationProvider.GPS
                network -> LocationProvider.NETWORK
                else -> LocationProvider.NONE
            }
        )
    }

    private fun memoryInfo(): MemoryInfo {
        val activityManager = appContext.getSystemService(ActivityManager::class.java)
        // getMemoryInfo fills the object passed to it with device-wide RAM figures.
        val memory = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        // Debug.getMemoryInfo fills the object with this process's memory, as PSS values in
        // kilobytes.
        val process = Debug.MemoryInfo().also { Debug.getMemoryInfo(it) }
        // A totalMem of zero or less is reported as null. The graphics figure comes from the
        // "summary.graphics" stat string and is null when that stat is absent or not an integer.
        return MemoryInfo(
            totalRamBytes = memory.totalMem.takeIf { it > 0 },
            availRamBytes = memory.availMem,
            isLowMemory = memory.lowMemory,
            memoryClassMb = activityManager.memoryClass,
            largeMemoryClassMb = activityManager.largeMemoryClass,
            processPssKb = process.totalPss,
            dalvikPssKb = process.dalvikPss,
            nativePssKb = process.nativePss,
            graphicsPssKb = process.getMemoryStat("summary.graphics")?.toIntOrNull()
        )
    }

    private fun thermalInfo(): ThermalInfo {
        // currentThermalStatus exists from API 29 (Q). Older releases, and any status not listed,
        // report "UNKNOWN".
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (appContext.getSystemService(PowerManager::class.java).currentThermalStatus) {
                PowerManager.THERMAL_STATUS_NONE -> "NONE"
                PowerManager.THERMAL_STATUS_LIGHT -> "LIGHT"
                PowerManager.THERMAL_STATUS_MODERATE -> "MODERATE"
                PowerManager.THERMAL_STATUS_SEVERE -> "SEVERE"
                PowerManager.THERMAL_STATUS_CRITICAL -> "CRITICAL"
                PowerManager.THERMAL_STATUS_EMERGENCY -> "EMERGENCY"
                PowerManager.THERMAL_STATUS_SHUTDOWN -> "SHUTDOWN"
                else -> "UNKNOWN"
            }
        } else "UNKNOWN"
        return ThermalInfo(status)
    }
}
