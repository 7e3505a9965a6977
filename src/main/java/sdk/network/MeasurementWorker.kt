package sdk.network

import android.content.Context
import sdk.data.model.ConnectivityType
import sdk.network.data.jobScheduler.implementation.Worker
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.RemoteConfigurationDto
import sdk.network.repository.collectors.connectivity.ConnectivityCollector

/**
 * The SDK's periodic job: renews the configuration once it has expired, runs the background
 * multi-latency and speed tests (each under its own rules), and uploads the kept measurements once
 * the upload interval of the current network (Wi-Fi or mobile) has passed.
 */
class MeasurementWorker(context: Context) : Worker(context) {

    override suspend fun doWork(): Worker.Result {
        UsageCollector.start(context)
        val time = TrueTimeCollector.getTrueTime()
        if (!RemoteConfig.isConfigValid(context)) RemoteConfig.fetchAndPersistConfig(context)
        val tests = ComponentFactory.createTestManager(context)
        tests.performMultiLatencyTest(time)
        tests.performBackgroundSpeedTest(time)

        val database = DatabaseHelper.getInstance(context)
        val config = RemoteConfig.getConfig() ?: RemoteConfigurationDto()
        val wifi = ConnectivityCollector.getInstance(context).getCurrentConnectivityInfo().type == ConnectivityType.WIFI
        val interval = (if (wifi) config.uploadIntervalMinutesWifi else config.uploadIntervalMinutesMobile) * 60_000L
        if (time.timestamp - PreferenceHelper.getLong(database, KEY_LAST_UPLOAD, 0L) < interval) return Worker.Result.Success
        if (!ComponentFactory.createUploader(context).upload()) return Worker.Result.Failure
        PreferenceHelper.put(database, KEY_LAST_UPLOAD, time.timestamp)
        return Worker.Result.Success
    }

    private companion object {
        const val KEY_LAST_UPLOAD = "last_upload_time"
    }
}
