package sdk.network

import android.os.Build
import android.os.SystemClock
import java.util.TimeZone
import sdk.data.enums.Trusted
import sdk.data.model.time.TrueTime

/**
 * The time of a sample: the network-synchronised clock where the device has one (trusted), else the
 * device's own clock (not trusted), with the time zone's offset from UTC in minutes.
 */
object TrueTimeCollector {
    @Volatile
    private var synced = false

    fun getTrueTime(): TrueTime {
        val network = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            runCatching { SystemClock.currentNetworkTimeClock().millis() }.getOrNull()
        } else null
        val trusted = when {
            network == null -> Trusted.NOT_TRUSTED
            synced -> Trusted.ALREADY_TRUSTED
            else -> Trusted.JUST_SYNCED_AND_TRUSTED.also { synced = true }
        }
        val timestamp = network ?: System.currentTimeMillis()
        return TrueTime(timestamp, trusted, TimeZone.getDefault().getOffset(timestamp) / 60_000)
    }
}
