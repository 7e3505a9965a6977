/*
 * Answers two questions about the app's current situation: its standby bucket and whether the
 * screen is interactive. Both read the system services at call time through a context set by
 * start. collect registers nothing and only reports STARTED.
 */
package sdk.network

import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import sdk.data.enums.StandbyBucket

/** The app's standby bucket and whether the screen is on, read when asked. */
@SuppressLint("StaticFieldLeak")
object UsageCollector : BaseCollector() {
    private var appContext: Context? = null

    fun start(context: Context) {
        // Until start has been called, getStandbyBucket returns UNKNOWN and isScreenInteractive
        // returns null.
        appContext = context.applicationContext
    }

    override suspend fun collect(): CollectResult = CollectResult.STARTED

    fun getStandbyBucket(): StandbyBucket {
        val context = appContext ?: return StandbyBucket.UNKNOWN
        // appStandbyBucket exists from API 28. Older releases, and a missing UsageStatsManager,
        // give UNKNOWN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return StandbyBucket.UNKNOWN
        val manager = context.getSystemService(UsageStatsManager::class.java) ?: return StandbyBucket.UNKNOWN
        return when (manager.appStandbyBucket) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> StandbyBucket.ACTIVE
            // The values 5 and 50 are matched as plain numbers and map to EXEMPTED and NEVER. Any
            // bucket not listed gives UNKNOWN.
            5 -> StandbyBucket.EXEMPTED
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> StandbyBucket.WORKING_SET
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> StandbyBucket.FREQUENT
            UsageStatsManager.STANDBY_BUCKET_RARE -> StandbyBucket.RARE
            UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> StandbyBucket.RESTRICTED
            50 -> StandbyBucket.NEVER
            else -> StandbyBucket.UNKNOWN
        }
    }

    /** Null while the SDK has no context to ask with. */
    fun isScreenInteractive(): Boolean? =
        appContext?.getSystemService(PowerManager::class.java)?.isInteractive
}
