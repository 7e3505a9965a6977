package sdk.network

import android.content.Context
import android.location.Location
import sdk.data.CoverageSample
import sdk.data.enums.MeasurementType
import sdk.data.model.location.LocationSnapshot
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.CoverageConfig
import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector
import sdk.network.repository.collectors.wifi.WiFiCollector

/**
 * Coverage samples: at each location fix at least the configured interval and distance from the
 * last kept one, the mobile and Wi-Fi state there, kept for upload.
 */
internal class CoverageCollector(private val context: Context, private val database: DatabaseHelper) : LocationListener {
    private var last: LocationSnapshot? = null

    fun start() = LocationCollector.register(this)

    fun stop() = LocationCollector.unregister(this)

    override fun onLocation(snapshot: LocationSnapshot) {
        val config = RemoteConfig.getConfig()?.coverageConfig ?: CoverageConfig()
        last?.let { previous ->
            val distance = FloatArray(1)
            Location.distanceBetween(previous.lat, previous.lng, snapshot.lat, snapshot.lng, distance)
            val interval = snapshot.time.timestamp - previous.time.timestamp
            if (interval < config.coverageMinIntervalMs || distance[0] < config.coverageMinDistanceMeters) return
        }
        last = snapshot
        val sample = CoverageSample(
            time = snapshot.time,
            instanceId = IdentityManager(database).getId(),
            standbyBucket = UsageCollector.getStandbyBucket(),
            grantedPermissions = PermissionCollector.getInstance(context).getPermissions(),
            appPackageName = context.packageName,
            isScreenInteractive = UsageCollector.isScreenInteractive(),
            locationSnapshot = snapshot,
            mobileSnapshot = runCatching { MobileCollector.getMobileSnapshot() }.getOrNull(),
            wiFiSnapshot = WiFiCollector.getWiFiSnapshot()
        )
        database.insert(MeasurementType.COVERAGE, sample)
    }
}
