package sdk.network.repository.collectors.location

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicReference
import sdk.data.model.location.LocationSnapshot
import sdk.network.BaseCollector
import sdk.network.CollectResult
import sdk.network.InternalLocationListener
import sdk.network.LocationListener
import sdk.network.LocationUtil
import sdk.network.UuidFactory

/*
 * LocationCollector
 * -------------------------------
 * Repository responsible for providing the most recent cached location snapshot.
 *
 * Responsibilities:
 * - Delegate permission state resolution to LocationUtil
 * - Register callbacks to receive asynchronous location updates
 * - Expose cached location data for synchronous retrieval
 * - Forward updates to registered external LocationListener instances
 * - Manage lifecycle of location updates via collect() and onStop()
 *
 * Design:
 * - Collector contract via BaseCollector
 * - Holds no persistent state beyond the in-memory snapshot cache
 * - Does not enforce policy or aggregate signals
 */
@Keep
object LocationCollector : BaseCollector() {
    const val MAX_LOCATION_AGE_MS = 5_000L // ms
    const val MAX_LOCATION_ACCURACY_M = 100f // m

    const val TAG = "LocationCollector"

    private lateinit var appContext: Context

    private lateinit var locUtil: LocationUtil

    private val state = AtomicReference<UuidFactory?>(null)

    @Volatile
    private var stopped = false

    /* Pre-register an internal location listener for this object */
    private val internalLocationListener = InternalLocationListener()

    override suspend fun collect(): CollectResult {
        // Once collection has started, later calls return at once until onStop, and do not wait
        // on permission again or attach the listener a second time.
        if (reason == CollectResult.STARTED && !stopped) {
            return reason
        }

        stopped = false
        // Block for active permission result
        reason = locUtil.awaitReason()
        // The internal listener is attached only when permission resolution gives STARTED. Any
        // other reason goes back to the caller with nothing registered.
        if (reason == CollectResult.STARTED) {
            // Set update listener
            locUtil.listeners.addIfAbsent(internalLocationListener)
        }

        return reason
    }

    fun getInstance(appContext: Context): LocationCollector {
        // Only the first call binds a context. Later calls that pass a different Context keep the
        // first one.
        if (!::appContext.isInitialized) {
            this.appContext = appContext
            // Shared LocationUtil, created once under the companion's lock
            locUtil = LocationUtil.instance ?: synchronized(LocationUtil) {
                LocationUtil.instance ?: LocationUtil(appContext.applicationContext).also {
                    LocationUtil.instance = it
                }
            }
        }

        return this
    }

    /**
     * Retrieves the most recently cached location.
     * If no location is cached, null may be returned.
     */
    fun getLastKnownLocationSnapshot(): LocationSnapshot? {
        return state.get()?.run {
            val currentTime = SystemClock.elapsedRealtime()
            // Age is measured on elapsedRealtime, so it keeps counting through deep sleep and
            // ignores wall-clock changes. For example, a value stored at 10_000 and read at 12_500
            // gives ageMs 2_500.
            val currentAge = currentTime - timestamp

            // The cached entry is never changed here. Each read returns a copy with ageMs
            // recomputed.
            snapshot.copy(
                ageMillis = currentAge
            )
        }
    }

    /**
     * Updates the cached location.
     *
     * Location is stored atomically to ensure thread-safe
     */
    fun setLastKnownLocationSnapshot(value: LocationSnapshot?) {
        // Passing null clears the cache, so later reads return null.
        state.set(
            value?.run {
                // The timestamp records when the value was stored, not when the fix was taken, so
                // ageMs is time since caching.
                UuidFactory(
                    snapshot = this,
                    timestamp = SystemClock.elapsedRealtime()
                )
            }
        )

    }

    /**
     * Registers an external listener to receive location updates.
     */
    internal fun register(locationSnapshotListener: LocationListener): Boolean {
        // Registering the same listener twice does nothing and returns false.
        return locUtil.listeners.addIfAbsent(locationSnapshotListener)
    }

    /**
     * Unregisters a previously registered listener.
     */
    internal fun unregister(locationSnapshotListener: LocationListener): Boolean {
        return locUtil.listeners.remove(locationSnapshotListener)
    }

    fun getLocationSnapshot(): LocationSnapshot? {
        return getLastKnownLocationSnapshot()
    }

    override suspend fun onStop() {
        stopped = true
        locUtil.listeners.remove(internalLocationListener)
        // Removing the internal listener alone would leave the platform still delivering updates,
        // so both are removed.
        locUtil.locationManager.removeUpdates(locUtil.locationListener)
    }

    override suspend fun reset() {
        onStop()
        collect()
    }
}
