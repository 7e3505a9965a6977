/*
 * Tracks one voice call at a time. collect registers a call-state listener on the main thread: a
 * TelephonyCallback from API 31, otherwise a PhoneStateListener. OFFHOOK with no call in progress
 * starts a snapshot. IDLE with a call in progress runs a last updateSnapshot, saves the call as a
 * VOICE_CALL sample and clears it. The share counters, handover list, last tick, last network and
 * last mobile snapshot are shared by begin and updateSnapshot, and begin resets them. getInstance
 * must run before collect, because the context and TelephonyManager are lateinit.
 */
package sdk.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.data.VoiceCallSample
import sdk.data.enums.MeasurementType
import sdk.data.enums.mobile.NetworkType
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.voice.CallState
import sdk.data.model.voice.CallType
import sdk.data.model.voice.VoiceCallHandover
import sdk.data.model.voice.VoiceCallSnapshot
import sdk.network.repository.collectors.connectivity.ConnectivityCollector
import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector
import sdk.network.repository.collectors.wifi.WiFiCollector

/**
 * Voice calls, from the phone going off-hook to its return to idle: the mobile, Wi-Fi and location
 * state at both ends, the changes of the call's network in between and the share of the call's
 * time on each generation and on Wi-Fi. Each finished call is kept as a sample for upload.
 */
@SuppressLint("StaticFieldLeak", "MissingPermission")
object VoiceCallCollector : BaseCollector() {
    private lateinit var appContext: Context
    private lateinit var telephonyManager: TelephonyManager
    /**
     * Holds a TelephonyCallback or a PhoneStateListener. A non-null value means a listener is
     * registered: collect then returns at once, and onStop uses it to know what to unregister.
     */
    private var listener: Any? = null

    /** The call in progress as of its last update, or null between calls. */
    var voiceCallSnapshot: VoiceCallSnapshot? = null
        private set

    /** Milliseconds of the call on 2G, 3G, 4G, 5G and Wi-Fi. */
    private val shareMs = LongArray(5)
    /**
     * The handovers of the current call, cleared by begin. Snapshots receive a copy of this list,
     * not the list itself.
     */
    private val handovers = mutableListOf<VoiceCallHandover>()
    /**
     * The time of the last begin or update. The span since then is credited to the bucket of the
     * network read at the next update.
     */
    private var lastTick = 0L
    private var lastNetwork = NetworkType.UNKNOWN
    /**
     * The mobile snapshot from the previous update, used as the "before" side of a handover.
     */
    private var lastMobile: MobileSnapshot? = null

    fun getInstance(context: Context): VoiceCallCollector {
        if (!::appContext.isInitialized) {
            appContext = context.applicationContext
            telephonyManager = appContext.getSystemService(TelephonyManager::class.java)
        }
        return this
    }

    override suspend fun collect(): CollectResult {
        // Calling collect again while a listener is registered changes nothing and still returns
        // STARTED.
        if (listener != null) return CollectResult.STARTED
        // Without READ_PHONE_STATE no listener is registered, and a later collect checks the
        // permission again.
        if (appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return CollectResult.MISSING_PERMISSIONS
        }
        // Registration runs on the main dispatcher. On API 31 and later, callbacks arrive through
        // the executor from MainExecutorProvider.
        withContext(Dispatchers.Main) {
            listener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                    override fun onCallStateChanged(state: Int) = onCallState(state)
                }.also { telephonyManager.registerTelephonyCallback(MainExecutorProvider.provide(appContext), it) }
            } else {
                @Suppress("DEPRECATION")
                object : PhoneStateListener() {
                    override fun onCallStateChanged(state: Int, phoneNumber: String?) = onCallState(state)
                }.also { telephonyManager.listen(it, PhoneStateListener.LISTEN_CALL_STATE) }
            }
        }
        return CollectResult.STARTED
    }

    @Suppress("DEPRECATION")
    override suspend fun onStop() {
        val current = listener ?: return
        // Unregisters with the same API that registered the listener, then clears it so a later
        // collect registers again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && current is TelephonyCallback) {
            telephonyManager.unregisterTelephonyCallback(current)
        } else if (current is PhoneStateListener) {
            telephonyManager.listen(current, PhoneStateListener.LISTEN_NONE)
        }
        listener = null
    }

    private fun onCallState(state: Int) {
        when (state) {
            // A repeated OFFHOOK during a call does not restart it, and IDLE with no call is
            // ignored. Other states, such as ringing, are not handled, so a call is tracked only
            // from off-hook.
            TelephonyManager.CALL_STATE_OFFHOOK -> if (voiceCallSnapshot == null) begin()
            TelephonyManager.CALL_STATE_IDLE -> if (voiceCallSnapshot != null) {
                // The final update brings the end time, shares and handovers up to the moment of
                // IDLE before the call is saved.
                updateSnapshot()
                voiceCallSnapshot?.let(::save)
                voiceCallSnapshot = null
            }
        }
    }

    private fun begin() {
        val now = System.currentTimeMillis()
        val mobile = MobileCollector.getMobileSnapshot()
        val location = LocationCollector.getLocationSnapshot()
        val wifi = WiFiCollector.getWiFiSnapshot()
        // The counters belong to the object and still hold the previous call's values, so they are
        // cleared here.
        shareMs.fill(0)
        handovers.clear()
        lastTick = now
        // The starting network is the baseline. The first update that reads a different network
        // records the first handover.
        lastNetwork = voiceNetworkType()
        lastMobile = mobile
        // Start and end fields begin equal: the same time, mobile, location and Wi-Fi snapshots,
        // with zero duration and zero shares. The call type is decided only here and stays fixed
        // for the whole call.
        voiceCallSnapshot = VoiceCallSnapshot(
            now, now, 0, mobile, mobile, location, location, wifi, wifi,
            ConnectivityCollector.getCurrentConnectivityInfo(), emptyList(), callType(), 0, 0, 0, 0, 0
        )
    }

    /** Brings the call in progress up to now: its end state, network changes and shares. */
    fun updateSnapshot() {
        val current = voiceCallSnapshot ?: return
        val now = System.currentTimeMillis()
        val mobile = MobileCollector.getMobileSnapshot()
        val location = LocationCollector.getLocationSnapshot()
        val connectivity = ConnectivityCollector.getCurrentConnectivityInfo()
        val network = voiceNetworkType()
        // A Wi-Fi call credits bucket 4 whatever network is read. Otherwise 2G to 5G map to
        // buckets 0 to 3. Any other generation maps to -1 and is not counted, but lastTick still
        // advances, so that span is left out of every share.
        val bucket = if (current.callType == CallType.WIFI_CALL) 4 else when (NetworkType.getNetworkGeneration(network)) {
            "2G" -> 0
            "3G" -> 1
            "4G" -> 2
            "5G" -> 3
            else -> -1
        }
        if (bucket >= 0) shareMs[bucket] += now - lastTick
        lastTick = now
        if (network != lastNetwork) {
            // A handover's time is in whole seconds since the call started; for example, 65,400 ms
            // in gives 65.
            val seconds = ((now - current.timestampStart) / 1000).toInt()
            // The before side is the previous update's mobile snapshot, falling back to the
            // current one when none is kept.
            handovers += VoiceCallHandover(CallState.CALL_STATE_OFFHOOK, seconds, lastMobile ?: mobile, mobile, location, network)
            lastNetwork = network
        }
        lastMobile = mobile
        // The total is at least 1, so a call with no counted time gives all shares 0 rather than
        // dividing by zero.
        val total = shareMs.sum().coerceAtLeast(1)
        // Percentages are truncated integers. For example, 1,000 ms on 2G and 2,000 ms on 4G out
        // of 3,000 give 33 and 66, which sum to 99.
        fun share(i: Int) = (shareMs[i] * 100 / total).toInt().toByte()
        voiceCallSnapshot = current.copy(
            timestampEnd = now,
            duration = ((now - current.timestampStart) / 1000).toInt(),
            mobileSnapshotEnd = mobile,
            locationSnapshotEnd = location,
            wiFiSnapshotEnd = WiFiCollector.getWiFiSnapshot(),
            connectivityInfo = connectivity,
            handovers = handovers.toList(),
            share2g = share(0), share3g = share(1), share4g = share(2), share5g = share(3), shareWifi = share(4)
        )
    }

    private fun save(call: VoiceCallSnapshot) {
        // The sample's time and context fields are read when the call is saved, after IDLE, not at
        // the call's start.
        val database = DatabaseHelper.getInstance(appContext)
        val sample = VoiceCallSample(
            time = TrueTimeCollector.getTrueTime(),
            instanceId = IdentityManager(database).getId(),
            standbyBucket = UsageCollector.getStandbyBucket(),
            grantedPermissions = PermissionCollector.getInstance(appContext).getPermissions(),
            appPackageName = appContext.packageName,
            isScreenInteractive = UsageCollector.isScreenInteractive(),
            timestampStart = call.timestampStart,
            timestampEnd = call.timestampEnd,
            duration = call.duration,
            mobileSnapshotStart = call.mobileSnapshotStart,
            mobileSnapshotEnd = call.mobileSnapshotEnd,
            locationSnapshotStart = call.locationSnapshotStart,
            locationSnapshotEnd = call.locationSnapshotEnd,
            wiFiSnapshotStart = call.wiFiSnapshotStart,
            wiFiSnapshotEnd = call.wiFiSnapshotEnd,
            connectivityType = call.connectivityInfo.type,
            handovers = call.handovers,
            callType = call.callType,
            share2g = call.share2g, share3g = call.share3g, share4g = call.share4g, share5g = call.share5g, shareWifi = call.shareWifi
        )
        database.insert(MeasurementType.VOICE_CALL, sample)
    }

    /**
     * Any exception while reading or mapping the voice network type gives UNKNOWN.
     */
    private fun voiceNetworkType(): NetworkType =
        runCatching { NetworkType.fromInt(telephonyManager.voiceNetworkType) }.getOrDefault(NetworkType.UNKNOWN)

    /** Over Wi-Fi when the call's network is IWLAN; through an app when audio is in communication mode. */
    private fun callType(): CallType = when {
        // IWLAN is checked first, so a call over IWLAN counts as WIFI_CALL even when audio is in
        // communication mode.
        voiceNetworkType() == NetworkType.IWLAN -> CallType.WIFI_CALL
        appContext.getSystemService(AudioManager::class.java)?.mode == AudioManager.MODE_IN_COMMUNICATION -> CallType.VOIP_CALL
        else -> CallType.REGULAR_CALL
    }
}
