/*
 * Keeps one process-wide set of collectors, which the first init fills in. Every other member
 * reads the lateinit fields, so calling any of them before init throws
 * UninitializedPropertyAccessException. Besides assigning the fields, init registers fine-location
 * and phone-state permission callbacks and starts a StartupCollectionTask on a background scope.
 * Each permission callback launches a PermissionUpdateTask on that same scope. collectAll and
 * stopAll walk one fixed list of seven collectors, while the single-value getters read a collector
 * or TrafficStats directly. performSnapshot combines some of those reads into one Snapshot for a
 * test phase.
 */
package sdk.network.data.manager

import android.content.Context
import android.net.TrafficStats

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import sdk.data.model.ConnectivityInfo
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.systemInfo.SystemInfo
import sdk.data.model.traffic.TrafficSnapshot
import sdk.data.model.voice.VoiceCallSnapshot
import sdk.data.model.wifi.WiFiSnapshot
import sdk.network.BaseCollector
import sdk.network.CoverageCollector
import sdk.network.NetworkInfoFilter
import sdk.network.Permission
import sdk.network.PermissionCallbackAdapter
import sdk.network.PermissionCollector
import sdk.network.PermissionRegistry
import sdk.network.PermissionUpdateTask
import sdk.network.StartupCollectionTask
import sdk.network.SystemInfoCollector
import sdk.network.TrafficCollector
import sdk.network.UsageCollector
import sdk.network.VoiceCallCollector
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.PrivacyConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.speedtest.SnapshotPhase
import sdk.network.repository.collectors.connectivity.ConnectivityCollector
import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector
import sdk.network.repository.collectors.wifi.WiFiCollector

/**
 * `CollectionManager` is a singleton that holds the SDK's data collectors
 * (system info, Wi‑Fi, mobile, connectivity, location, traffic, voice call,
 * permission, usage and coverage).
 *
 * ### Responsibilities:
 * - Initialize all collectors once
 * - Watch location and phone state permission changes
 * - Run or stop all collectors together and expose their snapshots
 */
internal object CollectionManager {

    /**
     * SupervisorJob keeps a failing task, such as startup or one permission update, from
     * cancelling the scope or the other tasks. Dispatchers.IO runs those tasks off the caller's
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set by the first init and never reset, so the collectors cannot be replaced later in the
     * same process.
     */
    private val done = AtomicBoolean(false)

    /**
     * Collectors managed by this class.
     */
    lateinit var connectivityCollector: ConnectivityCollector
    lateinit var locationCollector: LocationCollector
    lateinit var systemInfoCollector: SystemInfoCollector
    lateinit var wiFiCollector: WiFiCollector
    lateinit var mobileCollector: MobileCollector
    lateinit var trafficCollector: TrafficCollector
    lateinit var voiceCallCollector: VoiceCallCollector
    /**
     * These are the collectors that collectAll and stopAll iterate. The permission and usage
     * collectors are kept in their own fields and are not in this list.
     */
    private lateinit var collectorList: List<BaseCollector>
    lateinit var coverageCollector: CoverageCollector

    lateinit var permissionCollector: PermissionCollector
    lateinit var usageCollector: UsageCollector

    private var appContext: Context? = null

    /**
     * Initializes the collection system by configuring all collectors
     * and registering permission change callbacks.
     * Calls after the first one are ignored.
     *
     * @param appContext Current application context
     * @param systemInfoCollector SystemInfoCollector
     * @param wiFiCollector WiFiCollector
     * @param mobileCollector MobileCollector
     * @param connectivityCollector ConnectivityCollector
     * @param locationCollector LocationCollector
     * @param trafficCollector TrafficCollector
     * @param voiceCallCollector VoiceCallCollector
     *
     */
    internal fun init(
        appContext: Context,
        systemInfoCollector: SystemInfoCollector,
        wiFiCollector: WiFiCollector,
        mobileCollector: MobileCollector,
        connectivityCollector: ConnectivityCollector,
        locationCollector: LocationCollector,
        trafficCollector: TrafficCollector,
        permissionCollector: PermissionCollector,
        usageCollector: UsageCollector,
        voiceCallCollector: VoiceCallCollector
    ): CollectionManager {
        // compareAndSet lets exactly one caller through, even when several threads call at once.
        // Every other call returns this without touching any field.
        if (!done.compareAndSet(false, true)) {
            return this
        }

        this.appContext = appContext
        this.systemInfoCollector = systemInfoCollector
        this.wiFiCollector = wiFiCollector
        this.mobileCollector = mobileCollector
        this.connectivityCollector = connectivityCollector
        this.locationCollector = locationCollector
        this.trafficCollector = trafficCollector
        this.permissionCollector = permissionCollector
        this.usageCollector = usageCollector
        this.voiceCallCollector = voiceCallCollector

        // The order here is the order in which collectAll collects and stopAll stops.
        collectorList = listOf(
            systemInfoCollector,
            wiFiCollector,
            mobileCollector,
            connectivityCollector,
            locationCollector,
            trafficCollector,
            voiceCallCollector
        )

        // Each registration pairs an app-op string with its manifest permission name and routes
        // changes to handlePermissionUpdate. The adapter's numeric argument is passed through as
        // given.
        val permissionReg = PermissionRegistry(appContext)
        val permissionCallback: (Permission, Boolean) -> Unit = ::handlePermissionUpdate
        permissionReg.register(
            "android:fine_location",
            "android.permission.ACCESS_FINE_LOCATION",
            PermissionCallbackAdapter(permissionCallback, 0)
        )
        permissionReg.register(
            "android:read_phone_state",
            "android.permission.READ_PHONE_STATE",
            PermissionCallbackAdapter(permissionCallback, 1)
        )
        // init returns before this task finishes. The task reads the permission and usage fields
        // assigned above, which is why those assignments must come first.
        scope.launch {
            StartupCollectionTask(
                permissionCollector = CollectionManager.permissionCollector,
                usageCollector = CollectionManager.usageCollector
            ).execute()
        }
        return this
    }

    /**
     * Each change launches its own task, so several rapid updates can run at the same time on the
     * IO pool, with no ordering between them.
     */
    private fun handlePermissionUpdate(permission: Permission, granted: Boolean) {
        scope.launch {
            PermissionUpdateTask(
                mobileCollector = mobileCollector,
                locationCollector = locationCollector,
                voiceCallCollector = voiceCallCollector,
                permission = permission,
                granted = granted
            ).execute()
        }
    }


    /**
     * Collection is sequential in list order: each suspending collect finishes before the next one
     * starts. An exception from one collector skips the rest and propagates to the caller.
     */
    suspend fun collectAll() = collectorList.forEach { collector ->
        collector.collect()
    }

    fun collectMobileSnapshot(): MobileSnapshot = mobileCollector.getMobileSnapshot()

    fun collectSystemInfo(): SystemInfo = systemInfoCollector.getSystemInfo()

    /**
     * TrafficStats reports byte counts since boot. The Wi‑Fi figures are not read directly; they
     * are derived as total minus mobile.
     */
    fun collectTrafficSnapshot(): TrafficSnapshot {
        val total = TrafficStats.getTotalRxBytes()
        val totalUpload = TrafficStats.getTotalTxBytes()

        val mobile = TrafficStats.getMobileRxBytes()
        val mobileUpload = TrafficStats.getMobileTxBytes()

        // UNSUPPORTED is -1. If either the total or the mobile receive counter is unsupported, all
        // six fields are returned as -1 instead of a partial result.
        if (total == TrafficStats.UNSUPPORTED.toLong() || mobile == TrafficStats.UNSUPPORTED.toLong()) {
            return TrafficSnapshot(
                totalRxBytes = -1,
                totalTxBytes = -1,
                mobileRxBytes = -1,
                mobileTxBytes = -1,
                wifiRxBytes = -1,
                wifiTxBytes = -1,
            )
        }

        // For example, total 1,000 and mobile 300 give 700 for Wi‑Fi. coerceAtLeast(0) turns a
        // negative difference, such as total 100 with mobile 150, into 0. Any non-mobile traffic
        // is counted here as Wi‑Fi.
        val wifi = (total - mobile).coerceAtLeast(0)
        val wifiUpload = (totalUpload - mobileUpload).coerceAtLeast(0)

        return TrafficSnapshot(
            totalRxBytes = total,
            totalTxBytes = totalUpload,
            mobileRxBytes = mobile,
            mobileTxBytes = mobileUpload,
            wifiRxBytes = wifi,
            wifiTxBytes = wifiUpload
        )
    }

    /**
     * Returns null until the collector holds a snapshot. Once one exists, it is refreshed with
     * updateSnapshot and then read again, so the caller gets the updated value.
     */
    fun collectVoiceSnapshot() : VoiceCallSnapshot? {
        return if (voiceCallCollector.voiceCallSnapshot == null) {
            null
        } else {
            voiceCallCollector.updateSnapshot()
            voiceCallCollector.voiceCallSnapshot
        }
    }

    fun collectWiFiInfo(): WiFiSnapshot? = wiFiCollector.getWiFiSnapshot()

    fun getConnectivityInfo(): ConnectivityInfo =
        connectivityCollector.getCurrentConnectivityInfo()

    fun getLastLocationSnapshot(): LocationSnapshot? =
        locationCollector.getLocationSnapshot()

    /** The network's state at one phase of a test; the ISP details are looked up at its start. */
    data class Snapshot(
        val connectivityType: ConnectivityType?,
        val isp: NetworkInfo?,
        val wiFiSnapshot: WiFiSnapshot?,
        val mobileSnapshot: MobileSnapshot?,
    )

    fun performSnapshot(phase: SnapshotPhase): Snapshot {
        // Only the START phase asks HiveApi for ISP details; every other phase leaves isp null.
        // The result is filtered with the remote privacy config, or with a default PrivacyConfig
        // when none is loaded, and a failed lookup gives null.
        val isp = if (phase == SnapshotPhase.START) {
            val privacy = RemoteConfig.getConfig()?.privacyConfig ?: PrivacyConfig()
            HiveApi.getNetworkInfo().getOrNull()?.let { NetworkInfoFilter.filter(it, privacy) }
        } else null
        // Connectivity and mobile reads are wrapped in runCatching, so a throw there becomes null.
        // collectWiFiInfo is not wrapped, so an exception from it propagates out of
        // performSnapshot.
        return Snapshot(
            connectivityType = runCatching { getConnectivityInfo().type }.getOrNull(),
            isp = isp,
            wiFiSnapshot = collectWiFiInfo(),
            mobileSnapshot = runCatching { collectMobileSnapshot() }.getOrNull()
        )
    }


    private const val TAG = "CollectionManager"

    /**
     * Stops all collectors in the collector list.
     */
    internal fun stopAll() {
        // This needs init to have run, because collectorList is lateinit. It does not cancel tasks
        // already launched on scope.
        collectorList.forEach(BaseCollector::stop)
    }
}
