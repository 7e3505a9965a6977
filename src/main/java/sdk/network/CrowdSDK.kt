package sdk.network

import android.content.Context
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import sdk.network.data.jobScheduler.implementation.WorkManagerLite
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.network.TracerouteEngine
import sdk.network.data.remote.speedtest.SpeedTestEngine

/**
 * Main SDK entry point.
 */
object CrowdSDK {

    /* -------------------- Collectors -------------------- */

    /**
     * Collection manager, available after a successful init.
     */
    internal var collectionManager: CollectionManager? = null

    /**
     * Speed test engine, available after a successful init.
     */
    var speedTestEngine: SpeedTestEngine? = null

    /**
     * Traceroute engine, available after a successful init.
     */
    var tracerouteEngine: TracerouteEngine? = null

    /**
     * Multi-latency test engine, available after a successful init.
     */
    var multiLatencyTestEngine: MultiLatencyResultCollector? = null


    /* -------------------- Instance state -------------------- */

    val instanceId = MutableStateFlow("")

    /* -------------------- Callback helpers -------------------- */

    private fun notifySuccess(
        id: String,
        onSuccess: ((String) -> Unit)?
    ) {
        // The public engine fields are copied from SdkState only here, so they stay null until the
        // background start reports success.
        instanceId.value = id
        collectionManager = SdkState.collectionManager
        speedTestEngine = SdkState.speedTestEngine
        tracerouteEngine = SdkState.tracerouteEngine
        multiLatencyTestEngine = SdkState.multiLatencyTestEngine
        onSuccess?.invoke(id)
    }

    private fun notifyError(
        e: Exception,
        onError: ((Exception) -> Unit)?
    ) {
        onError?.invoke(e)
    }

    /* -------------------- Initialization API -------------------- */

    /**
     * Initializes the CrowdSDK with the application's context.
     * This must be called only once.
     *
     * @param appContext The application's context.
     * @param onSuccess An optional callback that will be invoked with the instance id upon completion.
     * @param onError An optional callback that will be invoked with an exception upon failure.*/
    fun init(
        appContext: Context,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ): Unit = with(SdkState) {

        // Success goes through notifySuccess so the public fields are filled in before the
        // caller's callback runs.
        val successWrapper = { id: String -> notifySuccess(id, onSuccess) }
        val errorWrapper = { e: Exception -> notifyError(e, onError) }

        /* -------- API guard -------- */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This returns before the init flag is set, so the SDK is never marked initialized on
            // these devices.
            errorWrapper(IllegalStateException("Unsupported API level"))
            WorkManagerLite.stopAll(appContext)
            return
        }

        /* -------- Init guard -------- */
        if (!initialized.compareAndSet(false, true)) {
            // compareAndSet lets only the first caller through, even when calls run concurrently.
            // Later calls get this error.
            errorWrapper(RuntimeException("Init() already called!"))
            return
        }

        /* -------- Components -------- */
        collectionManager = ComponentFactory.createCollectionManager(appContext)
        uploader = ComponentFactory.createUploader(appContext)
        speedTestEngine = ComponentFactory.createSpeedTestEngine(appContext)
        tracerouteEngine = TracerouteEngine()
        multiLatencyTestEngine = MultiLatencyResultCollector()
        UsageCollector.start(appContext)

        coverage = ComponentFactory.createCoverageCollector(appContext)

        /* -------- Background init -------- */

        scope.launch {
            startSdk(appContext, errorWrapper, successWrapper)
        }

        start(appContext)

        /* -------- Stop flag -------- */
        val db = DatabaseHelper.getInstance(appContext)
        // A finished init clears the stop flag written by stop(). The flag is stored as the text
        // "false" or "true".
        PreferenceHelper.putString(db, "is_stop_called", false.toString())
    }

    /**
     * Stops all background tasks and cleans up SDK resources.
     * @param appContext The application context.
     */
    fun stop(appContext: Context) = with(SdkState) {

        val db = DatabaseHelper.getInstance(appContext)
        // The stop flag is written even when the SDK was never initialized.
        PreferenceHelper.putString(
            db,
            "is_stop_called",
            true.toString()
        )

        // getAndSet(false) runs cleanup once and lets a later init pass its guard again.
        if (initialized.getAndSet(false)) {
            WorkManagerLite.stopAll(appContext)
            collectionManager?.stopAll()

            collectionManager = null
            speedTestEngine = null
            tracerouteEngine = null
            multiLatencyTestEngine = null
            uploader = null
            CrowdSDK.collectionManager = null
            CrowdSDK.speedTestEngine = null
            CrowdSDK.tracerouteEngine = null
            CrowdSDK.multiLatencyTestEngine = null

            // Finish the shutdown in the background
            scope.launch {
                stopSdk(appContext)
            }
        }
        // The instance id is cleared whether or not cleanup ran.
        instanceId.value = ""
    }

    /**
     * Triggers a manual upload in the background.
     */
    fun triggerManualUpload() {
        SdkState.scope.launch {
            SdkState.manualUpload()
        }

    }
}
