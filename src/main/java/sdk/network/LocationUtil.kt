package sdk.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.data.model.location.LocationSnapshot
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.CoverageConfig
import sdk.network.repository.collectors.location.LocationCollector

/** Told each location fix the SDK receives. */
internal fun interface LocationListener {
    fun onLocation(snapshot: LocationSnapshot)
}

/** Keeps each fix as LocationCollector's last known location. */
internal class InternalLocationListener : LocationListener {
    override fun onLocation(snapshot: LocationSnapshot) = LocationCollector.setLastKnownLocationSnapshot(snapshot)
}

/** A location snapshot with the elapsed-realtime moment it was cached at. */
internal class UuidFactory(val snapshot: LocationSnapshot, val timestamp: Long)

/**
 * The platform's location updates, taken passively (fixes other apps ask for) at the coverage
 * configuration's interval and distance, handed as snapshots to [listeners].
 */
internal class LocationUtil(private val context: Context) {
    val locationManager: LocationManager = context.getSystemService(LocationManager::class.java)
    val listeners = CopyOnWriteArrayList<LocationListener>()

    val locationListener = android.location.LocationListener { location ->
        val snapshot = snapshotOf(location)
        listeners.forEach { it.onLocation(snapshot) }
    }

    /** Starts the updates where the app may read the location: STARTED, else MISSING_PERMISSIONS. */
    @SuppressLint("MissingPermission")
    suspend fun awaitReason(): CollectResult = withContext(Dispatchers.Main) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return@withContext CollectResult.MISSING_PERMISSIONS
        val config = RemoteConfig.getConfig()?.coverageConfig ?: CoverageConfig()
        locationManager.requestLocationUpdates(
            LocationManager.PASSIVE_PROVIDER,
            config.coverageMinIntervalMs,
            config.coverageMinDistanceMeters,
            locationListener,
            Looper.getMainLooper()
        )
        CollectResult.STARTED
    }

    private fun snapshotOf(location: Location) = LocationSnapshot(
        time = TrueTimeCollector.getTrueTime(),
        provider = location.provider,
        lat = location.latitude,
        lng = location.longitude,
        altitude = location.altitude,
        speed = location.speed,
        accuracy = if (location.hasAccuracy()) location.accuracy else null,
        ageMillis = (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000,
        isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock else @Suppress("DEPRECATION") location.isFromMockProvider,
        countryCode = null,
        h3Index = null
    )

    companion object {
        @Volatile
        var instance: LocationUtil? = null
    }
}
