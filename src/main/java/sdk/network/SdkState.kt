/*
 * Holds the SDK's shared parts as nullable globals and drives its life cycle. startSdk registers
 * the device, ensures a configuration and starts the collectors. start schedules the periodic
 * worker, and stopSdk ends coverage sampling. Background work runs on scope, whose SupervisorJob
 * keeps one failed child from cancelling its siblings.
 */
package sdk.network

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import sdk.data.DeviceRegistration
import sdk.network.data.jobScheduler.implementation.PeriodicWorkRequest
import sdk.network.data.jobScheduler.implementation.WorkManagerLite
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.network.TracerouteEngine
import sdk.network.data.remote.speedtest.SpeedTestEngine

/** The running SDK: the parts CrowdSDK.init makes, and the work that starts and stops it. */
internal object SdkState {
    val initialized = AtomicBoolean(false)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var collectionManager: CollectionManager? = null
    var uploader: MeasurementUploader? = null
    var speedTestEngine: SpeedTestEngine? = null
    var tracerouteEngine: TracerouteEngine? = null
    var multiLatencyTestEngine: MultiLatencyResultCollector? = null
    var coverage: CoverageCollector? = null

    private const val KEY_REGISTERED = "registered_instance_id"

    /**
     * Registers this device with the SDK's server (once per instance id), fetches the configuration
     * unless a valid one is kept, starts the collectors and the coverage samples, then reports the
     * instance id to [onSuccess]; any failure goes to [onError].
     */
    suspend fun startSdk(context: Context, onError: (Exception) -> Unit, onSuccess: (String) -> Unit) {
        try {
            val identity = ComponentFactory.provideIdentityManager(context)
            RemoteConfig.init(context, identity, collectionManager ?: ComponentFactory.createCollectionManager(context))
            register(context, identity)
            // A kept configuration skips the network fetch. Either way, checkNotNull throws when
            // getConfig is still null; the catch passes that to onError, and the collectors and
            // coverage are then not started.
            if (!RemoteConfig.hasConfig(context)) RemoteConfig.fetchAndPersistConfig(context)
            checkNotNull(RemoteConfig.getConfig()) { "No configuration from the SDK's server" }
            // A null collectionManager or coverage skips that step without error, and onSuccess
            // still reports the id.
            collectionManager?.collectAll()
            coverage?.start()
            onSuccess(identity.getId())
        } catch (e: Exception) {
            onError(e)
        }
    }

    private fun register(context: Context, identity: IdentityManager) {
        val database = DatabaseHelper.getInstance(context)
        val id = identity.getId()
        // Registration happens once per instance id: when the stored id matches, nothing is sent.
        // A different id causes a new registration.
        if (PreferenceHelper.getString(database, KEY_REGISTERED) == id) return
        val registration = DeviceRegistration(
            time = TrueTimeCollector.getTrueTime(),
            instanceId = id,
            standbyBucket = UsageCollector.getStandbyBucket(),
            grantedPermissions = PermissionCollector.getInstance(context).getPermissions(),
            appPackageName = context.packageName,
            isScreenInteractive = UsageCollector.isScreenInteractive(),
            generalInfo = SystemInfoCollector.getInstance(context).getAppInfo()
        )
        // getOrThrow rethrows a failed request, and check throws when the server answers with
        // success false. In both cases the id is not stored, so the next startSdk tries again, and
        // the exception reaches onError through startSdk's catch.
        check(HiveApi.registerDevice(registration).getOrThrow().success) { "The SDK's server refused the registration" }
        PreferenceHelper.putString(database, KEY_REGISTERED, id)
    }

    /** Schedules the SDK's periodic work (tests and uploads), every 15 minutes. */
    fun start(context: Context) {
        // The request gets the worker class, a period of 15 × 60,000 = 900,000 ms, a second
        // interval of 300,000 ms and the name.
        WorkManagerLite.enqueue(PeriodicWorkRequest(MeasurementWorker::class.java, 15 * 60_000L, 5 * 60_000L, "p3crowd"), context)
    }

    fun stopSdk(context: Context) {
        coverage?.stop()
        // Once coverage is cleared, a later startSdk's coverage?.start() does nothing until
        // coverage is set again.
        coverage = null
    }

    suspend fun manualUpload() {
        // Nothing is uploaded while uploader is null.
        uploader?.upload()
    }
}
