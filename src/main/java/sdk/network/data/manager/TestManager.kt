/*
 * Decides whether a background speed test or a multi-host latency test may run now, runs it, and
 * records the outcome of every attempt through statsCollector. Both public suspend entry points
 * first reject an active VPN and a missing remote config, then share checkPreExecutionConstraints,
 * which checks run interval, location freshness, accuracy and mock status, and screen state. The
 * speed test adds a per-connection-type quota over a thirty-day window whose counters live in the
 * preference store, and it counts a run only when the engine reports success. The latency test
 * runs on the IO dispatcher, stores a sample with device context in the database, then saves its
 * last-run time.
 */
package sdk.network.data.manager

import android.content.Context
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.data.MultiLatencyTestSample
import sdk.data.enums.MeasurementType
import sdk.data.enums.TestOrigin
import sdk.data.model.ConnectivityInfo
import sdk.data.model.ConnectivityType
import sdk.data.model.network.NetworkInfo
import sdk.data.model.test.MultiLatencyTestResult
import sdk.data.model.test.ThroughputStatus
import sdk.data.model.time.TrueTime
import sdk.network.DatabaseHelper
import sdk.network.ExecutionQuotaLimiter
import sdk.network.IdentityManager
import sdk.network.MultiLatencyResultCollector
import sdk.network.MultiLatencyTestRunner
import sdk.network.NetworkInfoFilter
import sdk.network.PermissionCollector
import sdk.network.PreferenceHelper
import sdk.network.PreferenceStore
import sdk.network.ServiceRegistry
import sdk.network.SystemInfoCollector
import sdk.network.UsageCollector
import sdk.network.VpnDetector
import sdk.network.ComponentFactory
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.PrivacyConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.speedtest.SpeedTestConfig
import sdk.network.repository.collectors.location.LocationCollector

/**
 * Keeps no run state in fields: counts, window starts and last-run times are read from and written
 * to p3SharedPrefs on each call, so they outlive any one instance.
 */
@Keep
internal class TestManager(
    private val appContext: Context,
    private val p3SharedPrefs: PreferenceStore,
    private val collectionManager: CollectionManager,
    private val identityManager: IdentityManager,
    private val dbHelper: DatabaseHelper,
    private val usageCollector: UsageCollector,
    private val permissionCollector: PermissionCollector,
    private val systemInfoCollector: SystemInfoCollector,
    private val statsCollector: ServiceRegistry,
) {
    private val TAG = "TestManager"
    private val ONE_DAY_MS = 24 * 60 * 60 * 1000L
    /**
     * Quota window length: 30 × 86,400,000 = 2,592,000,000 ms, a fixed span rather than a calendar
     * month.
     */
    private val THIRTY_DAYS_MS = 30 * ONE_DAY_MS

    /**
     * Returns true only when every check passes; the first failing check logs its own skip reason
     * and returns false. Callers pass the same value as testType and measurementType: the first is
     * only logged, the second picks the branches, and SPEED_TEST bypasses the interval check
     * entirely.
     */
    private fun checkPreExecutionConstraints(
        testType: MeasurementType,
        trueTime: TrueTime,
        lastRunTimeMillis: Long,
        executionIntervalMinutes: Int? = null,
        measurementType: MeasurementType,
        isScreenInteractive: Boolean?
    ): Boolean {
        val ts = trueTime.timestamp
        if (measurementType != MeasurementType.SPEED_TEST) {
            // A null or zero interval from config means the test is switched off.
            if (executionIntervalMinutes == null || executionIntervalMinutes == 0) {
                logExecution(testType, trueTime, TestExecutionResult.SKIPPED_NOT_ENABLED)
                return false
            }
            // Example: a 15-minute interval gives 900,000 ms; with a last run at 1,000,000 the
            // next allowed time is 1,900,000, so a timestamp of 1,500,000 is skipped. A never-run
            // test reads 0, so any real timestamp passes.
            val intervalMs = executionIntervalMinutes * 60 * 1000L
            val nextAllowedTime = lastRunTimeMillis + intervalMs
            if (ts < nextAllowedTime) {
                logExecution(testType, trueTime, TestExecutionResult.SKIPPED_INTERVAL)
                return false
            }
        }

        val geoInfo = collectionManager.locationCollector.getLocationSnapshot()
        if (geoInfo == null) {
            logExecution(testType, trueTime, TestExecutionResult.SKIPPED_NO_LOCATION)
            return false
        }

        val geoAge = geoInfo.ageMillis
        val isMockGps = geoInfo.isMock
        val geoAccuracy = geoInfo.accuracy

        // isMock is nullable; only an explicit true rejects, and an unknown value passes.
        if (isMockGps == true) {
            logExecution(testType, trueTime, TestExecutionResult.SKIPPED_MOCK_LOCATION)
            return false
        }

        // Each remote limit overrides its LocationCollector default separately, so one missing
        // field falls back alone.
        val limiter = RemoteConfig.getConfig()?.locationConfig
        val limitMaxAgeMs = limiter?.maxLocationAgeMs ?: LocationCollector.MAX_LOCATION_AGE_MS
        val limitMaxAccuracy = limiter?.maxAccuracyMeters ?: LocationCollector.MAX_LOCATION_ACCURACY_M

        // Only an age strictly above the limit rejects; an age equal to it passes.
        if (geoAge > limitMaxAgeMs) {
            logExecution(testType, trueTime, TestExecutionResult.SKIPPED_LOCATION_MAX_AGE)
            return false
        }

        // A location without a known accuracy is treated like an inaccurate one
        if (geoAccuracy == null || geoAccuracy > limitMaxAccuracy) {
            logExecution(testType, trueTime, TestExecutionResult.SKIPPED_LOCATION_MAX_ACCURACY)
            return false
        }

        // A null screen state skips every screen check; only an explicit false is acted on.
        if (isScreenInteractive == false) {
            if (measurementType == MeasurementType.SPEED_TEST) {
                logExecution(testType, trueTime, TestExecutionResult.SKIPPED_SCREEN_OFF)
                return false
            } else if (measurementType == MeasurementType.MULTI_LATENCY_TEST) {
                // An unknown screen-state age becomes Long.MAX_VALUE, so it counts as off longer
                // than any non-negative limit.
                val screenAge = collectionManager.mobileCollector.getMobileSnapshot().ageMillis ?: Long.MAX_VALUE
                val maxLimit = RemoteConfig.getConfig()?.sharedConfig?.maxScreenOffAge ?: 600_000L

                // True when 0 <= maxLimit < screenAge. With the 600,000 ms default, a screen off
                // for 700,000 ms skips and one off for 500,000 ms proceeds; a negative configured
                // limit turns this check off.
                if (maxLimit in 0..<screenAge) {
                    logExecution(testType, trueTime, TestExecutionResult.SKIPPED_SCREEN_OFF)
                    return false
                }
            }
        }
        return true
    }

    private fun logExecution(testType: MeasurementType, time: TrueTime, result: TestExecutionResult) {
        statsCollector.record(testType, time, result)
    }

    /**
     * Snapshots are taken at persistence time, after the test has finished, not when it started.
     * Any exception is swallowed, so the caller still saves the last-run time and logs SUCCESS
     * even when the insert fails.
     */
    private fun persistMultiLatencyTestResult(
        result: MultiLatencyTestResult,
        time: TrueTime,
        ispNetworkInfo: NetworkInfo?,
        isScreenInteractive: Boolean?
    ) {
        try {
            val standbyBucket = usageCollector.getStandbyBucket()
            val id = identityManager.getId()
            val permissions = permissionCollector.getPermissions()
            val appId = systemInfoCollector.getAppInfo().appPackageName
            val mobile = collectionManager.mobileCollector.getMobileSnapshot()
            val wifi = collectionManager.wiFiCollector.getWiFiSnapshot()
            val connectionType = collectionManager.connectivityCollector.getCurrentConnectivityInfo().type
            val mostRecentLocation = collectionManager.locationCollector.getLocationSnapshot()

            val payload = MultiLatencyTestSample(
                time = time,
                instanceId = id,
                standbyBucket = standbyBucket,
                grantedPermissions = permissions,
                appPackageName = appId,
                mobileSnapshot = mobile,
                wifiSnapshot = wifi,
                connectivityType = connectionType,
                locationSnapshot =  mostRecentLocation,
                multiLatencyTest = result,
                ispNetworkInfo = ispNetworkInfo,
                        isScreenInteractive = isScreenInteractive
            )

            dbHelper.insert(MeasurementType.MULTI_LATENCY_TEST, payload)
        } catch (e: Exception) {
            // Persisting a sample is best effort
        }
    }

    /**
     * Returns whether one more run fits the quota. It may also start a new window by calling
     * startSetter and countSetter, so it writes preferences even when the test later fails.
     */
    private fun shouldExecuteBasedOnQuota(
        maxExecutions: Int,
        currentCount: Int,
        lastStart: Long,
        startSetter: (Long) -> Unit,
        countSetter: (Int) -> Unit,
        time: TrueTime,
        testType: MeasurementType,
        firsRun: Long,
    ): Boolean {
        val ts = time.timestamp
        // A zero or negative maximum means no usable quota and is logged as missing config.
        if (maxExecutions <= 0) {
            logExecution(testType, time, TestExecutionResult.SKIPPED_NO_CONFIG)
            return false
        }

        // A full count inside a live window blocks at once, without consulting
        // ExecutionQuotaLimiter.
        if (currentCount >= maxExecutions && lastStart != 0L && ts - lastStart < THIRTY_DAYS_MS) {
            logExecution(testType, time, TestExecutionResult.SKIPPED_QUOTA)
            return false
        }

        // A window start of 0 (never set) or one at least 30 days old opens a new window at ts
        // with the count reset to 0, and the run is allowed.
        if (lastStart == 0L || ts - lastStart >= THIRTY_DAYS_MS) {
            startSetter(ts)
            countSetter(0)
        } else {
            // Inside a live window with the count below the maximum, the run goes ahead only when
            // ExecutionQuotaLimiter.evaluate returns a positive value for the current count.
            val limiter = ExecutionQuotaLimiter(ts, maxExecutions, firsRun)
            val allowed = limiter.evaluate(currentCount) > 0
            if (!allowed) {
                logExecution(testType, time, TestExecutionResult.SKIPPED_QUOTA)
                return false
            }
        }
        return true
    }
    /**
     * Writes the first-start key for the connection type when it is unset or when its stored value
     * minus 30 days is still ahead of now. Example: a stored value 31 days in the future is
     * replaced; one 10 days ahead is kept.
     */
    private fun updateFirstRun(p3SharedPrefs: PreferenceStore, isMobile: Boolean, trueTime: TrueTime) {
        if (isMobile) {
            if (PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", 0L) == 0L
                ||  PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", 0L) - THIRTY_DAYS_MS > trueTime.timestamp)
                PreferenceHelper.put(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", trueTime.timestamp)
        } else {
            if(PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", 0L) == 0L ||
                PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", 0L) - THIRTY_DAYS_MS > trueTime.timestamp)
                PreferenceHelper.put(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", trueTime.timestamp)
        }
    }

    suspend fun performBackgroundSpeedTest(trueTime: TrueTime) {
        val type = MeasurementType.SPEED_TEST
        val ts = trueTime.timestamp
        // Order of gates: VPN, connectivity, connection type, config, shared constraints, quota.
        // Each rejection logs one reason and returns.
        if (VpnDetector.isVpnActive(appContext)) {
            logExecution(type, trueTime, TestExecutionResult.VPN_ACTIVE)
            return
        }

        val connInfo = try {
            collectionManager.getConnectivityInfo()
        } catch (e: Exception) {
            logExecution(type, trueTime, TestExecutionResult.FAILED_CONNECTIVITY)
            return
        }

        val isMobile = connInfo.type == ConnectivityType.MOBILE
        val isWifi = connInfo.type == ConnectivityType.WIFI
        // Only mobile and WiFi have quotas, so every other connectivity type is skipped.
        if (!isMobile && !isWifi) {
            logExecution(type, trueTime, TestExecutionResult.SKIPPED_NO_WIFI_OR_MOBILE)
            return
        }

        val config = RemoteConfig.getConfig()?.speedTestBackgroundConfig
        if (config == null) {
            logExecution(type, trueTime, TestExecutionResult.SKIPPED_NO_CONFIG)
            return
        }

        val isScreenOn = usageCollector.isScreenInteractive()
        // The interval is null here, but that does not disable the test because the SPEED_TEST
        // branch never reads it.
        if (!checkPreExecutionConstraints(type, trueTime, PreferenceHelper.getLong(p3SharedPrefs.database, "last_background_speed_test_time", 0), null, type, isScreenOn)) {
            return
        }

        // Mobile and WiFi keep separate maxima, counts, window starts and first-start times.
        val maxExecutions = if (isMobile) config.maximumExecutionPerMonthMobile else config.maximumExecutionPerMonthWiFi
        val currentExecutions = if (isMobile) PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_count_mobile", 0L).toInt() else PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_count_wifi", 0L).toInt()
        val currentMonthStart = if (isMobile) PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_month_start_mobile", 0L) else PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_month_start_wifi", 0L)

        // The setters write the same keys the values above were read from, so the quota helper
        // resets the bucket for the current connection type.
        val updateCount: (Int) -> Unit = if (isMobile) ({ PreferenceHelper.put(p3SharedPrefs.database, "bg_speed_test_count_mobile", it) }) else ({  PreferenceHelper.put(p3SharedPrefs.database, "bg_speed_test_count_wifi", it) })
        val updateMonthStart: (Long) -> Unit = if (isMobile) ({  PreferenceHelper.put(p3SharedPrefs.database, "bg_speed_test_month_start_mobile", it) }) else ({  PreferenceHelper.put(p3SharedPrefs.database, "bg_speed_test_month_start_wifi", it) })
        val firstStartMillis = if (isMobile) PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", 0L) else PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", 0L)

        if (!shouldExecuteBasedOnQuota(maxExecutions, currentExecutions, currentMonthStart, updateMonthStart, updateCount, trueTime, type, firstStartMillis)) {
            return
        }

        // Re-read after the quota check because it may have reset the count. Example: an old count
        // of 4 in an expired window is reset to 0, this reads 0, and a success stores 1 instead of
        // 5.
        val finalExecutionCount = if (isMobile) {
            PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_count_mobile", 0L).toInt()
        } else {
            PreferenceHelper.getLong(p3SharedPrefs.database, "bg_speed_test_count_wifi", 0L).toInt()
        }
        val speedTestEngine = ComponentFactory.createSpeedTestEngine(appContext)
        val speedConfig = SpeedTestConfig(
            downloadUrl = config.downloadUrl,
            uploadUrl = config.uploadUrl,
            latencyHost = config.latencyHost,
            durationMs = config.durationMs,
            warmUpMs = config.warmUpMs,
            initialThreadCount = config.initialThreadCount,
            maxThreadCount = config.maxThreadCount,
            bufferSize = config.bufferSize,
            updateIntervalMs = config.updateIntervalMs,
            thresholdMediumBps = config.thresholdMediumBps,
            thresholdHighBps = config.thresholdHighBps
        )

        try {

            val result = speedTestEngine.runFullTest(speedConfig, TestOrigin.BACKGROUND)
            // A null result from the engine is logged as a connectivity-type change, and nothing
            // is counted.
            if (result == null) {
                logExecution(type, trueTime, TestExecutionResult.FAILED_CONNECTIVITY_TYPE_CHANGED)
                return
            }

            // DNS failure and general failure return without touching the count, last-run time or
            // first-start time.
            if (result.throughputStatus == ThroughputStatus.DNS_FAILED) {
                logExecution(type, trueTime, TestExecutionResult.FAILED_DNS)
                return
            }
            if (result.throughputStatus == ThroughputStatus.FAILED) {
                logExecution(type, trueTime, TestExecutionResult.FAILED_EXECUTION)
                return
            }

            // Only a successful run counts toward the quota, and only then are the last-run and
            // first-start times updated.
            updateCount(finalExecutionCount + 1)

            PreferenceHelper.put(p3SharedPrefs.database, "last_background_speed_test_time", ts)
            updateFirstRun(p3SharedPrefs, isMobile, trueTime)
            logExecution(type, trueTime, TestExecutionResult.SUCCESS)
        } catch (e: Exception) {
            // An exception from the engine leaves all counters unchanged.
            logExecution(type, trueTime, TestExecutionResult.FAILED_EXECUTION)
        }
    }

    suspend fun performMultiLatencyTest(trueTime: TrueTime) {
        val type = MeasurementType.MULTI_LATENCY_TEST
        val ts = trueTime.timestamp

        if (VpnDetector.isVpnActive(appContext)) {
            logExecution(type, trueTime, TestExecutionResult.VPN_ACTIVE)
            return
        }

        val config = RemoteConfig.getConfig()?.multiLatencyTestConfig
        // An empty host list is treated the same as having no config.
        if (config == null || config.targetHosts.isEmpty()) {
            logExecution(type, trueTime, TestExecutionResult.SKIPPED_NO_CONFIG)
            return
        }

        val isScreenOn = usageCollector.isScreenInteractive()
        if (!checkPreExecutionConstraints(
                type,
                trueTime,
                PreferenceHelper.getLong(p3SharedPrefs.database, "last_multi_latency_test_time", 0L),
                config.executionIntervalMinutes,
                type,
                isScreenOn
            )
        ) {
            return
        }

        val privacyConfig = RemoteConfig.getConfig()?.privacyConfig ?: PrivacyConfig()
        // A connectivity lookup failure does not abort the test; it falls back to NONE, which also
        // skips the ISP lookup below.
        val connInfo = try {
            collectionManager.getConnectivityInfo()
        } catch (e: Exception) {
            ConnectivityInfo(ConnectivityType.NONE)
        }

        // ISP details are only looked up on WiFi
        val ispInfo = if (connInfo.type == ConnectivityType.WIFI) {
            // A failed lookup gives null ISP info. A successful one is passed through
            // NetworkInfoFilter with the privacy config, which defaults when none is set remotely.
            HiveApi.getNetworkInfo().getOrNull()?.let { NetworkInfoFilter.filter(it, privacyConfig) }
        } else null

        val resultCollector = MultiLatencyResultCollector()

        try {
            // The runner call happens on the IO dispatcher, and its value is the result that gets
            // persisted.
            val multiLatencyTestResult = withContext(Dispatchers.IO) {
                MultiLatencyTestRunner(config.targetHosts, resultCollector, config.performTraceroute)
            }
            persistMultiLatencyTestResult(multiLatencyTestResult, trueTime, ispInfo, isScreenOn)
            // Saved even when persisting failed, because persistMultiLatencyTestResult swallows
            // its own errors; only an exception from the runner skips this.
            PreferenceHelper.put(p3SharedPrefs.database, "last_multi_latency_test_time", ts)
            logExecution(type, trueTime, TestExecutionResult.SUCCESS)
        } catch (e: Exception) {
            logExecution(type, trueTime, TestExecutionResult.FAILED_EXECUTION)
        }
    }
}
