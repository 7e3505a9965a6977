/*
 * Runs a network speed test end to end and stores the result. It first pings the latency host on
 * port 443, then runs a download phase and an upload phase. In each phase, parallel blocking HTTP
 * workers add bytes to a shared counter while a coroutine loop samples that counter every update
 * interval. The loop turns byte deltas into bits per second, smooths them over a window, reports
 * progress to an optional listener and may launch more workers when throughput crosses configured
 * thresholds. Connectivity snapshots are taken before and after the throughput phases, and the
 * result is saved with device, identity and time data. The shared engine holds the running test's
 * job and listener, so starting a test cancels the one before it.
 */
package sdk.network.data.remote.speedtest

import androidx.annotation.Keep
import android.net.Uri
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.data.SpeedTestSample
import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.enums.TestOrigin
import sdk.data.model.network.NetworkInfo
import sdk.data.model.test.MeasurementPoint
import sdk.data.model.test.SpeedTestResult
import sdk.data.model.test.ThroughputStatus
import sdk.network.DatabaseHelper
import sdk.network.IdentityManager
import sdk.network.PermissionCollector
import sdk.network.SystemInfoCollector
import sdk.network.TrueTimeCollector
import sdk.network.UsageCollector
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.repository.collectors.location.LocationCollector

/**
 * Makes HTTPS certificate checks use the host taken from the request URL instead of the name the
 * connection reports.
 */
private class HostHeaderVerifier(private val hostHeader: String) : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        // The hostname argument is ignored, and the platform's default verifier checks the session
        // against hostHeader. Callers build hostHeader from the same URL they connect to, so
        // normally both names agree.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostHeader, session)
    }
}


/**
 * Runs a full network speed test by measuring latency, download throughput and upload throughput
 * against a remote server, with parallel workers, adaptive thread scaling and persistence of the result.
 */
@Keep
class SpeedTestEngine internal constructor(
    private val identityManager: IdentityManager,
    private val dbHelper: DatabaseHelper,
    private val collectionManager: CollectionManager,
    private val hiveApi: HiveApi,
    private val usageCollector: UsageCollector,
    private val permissionCollector: PermissionCollector,
    private val trueTimeCollector: TrueTimeCollector,
    private val systemInfoCollector: SystemInfoCollector,
    private val locationCollector: LocationCollector
) {

    companion object {
        /**
         * Volatile so the double-checked lookup in getInstance sees a fully built engine without
         * taking the lock.
         */
        @Volatile
        private var instance: SpeedTestEngine? = null

        internal fun getInstance(
            identityManager: IdentityManager,
            dbHelper: DatabaseHelper,
            collectionManager: CollectionManager,
            hiveApi: HiveApi,
            usageCollector: UsageCollector,
            permissionCollector: PermissionCollector,
            trueTimeCollector: TrueTimeCollector,
            systemInfoCollector: SystemInfoCollector,
            locationCollector: LocationCollector
        ): SpeedTestEngine {
            // Only the first successful call builds the engine. The dependencies passed on any
            // later call are ignored and the existing instance is returned.
            return instance ?: synchronized(this) {
                instance ?: SpeedTestEngine(
                    identityManager, dbHelper, collectionManager, hiveApi,
                    usageCollector, permissionCollector, trueTimeCollector,
                    systemInfoCollector, locationCollector
                ).also { instance = it }
            }
        }
    }

    /**
     * One mebibyte of random bytes, created on the first upload write and then read by every
     * upload worker of every test.
     */
    private val randomUploadBuffer: ByteArray by lazy {
        ByteArray(1024 * 1024).apply { Random.nextBytes(this) }
    }

    /**
     * Both fields describe the test currently running. reset() uses them to cancel that test and
     * to tell its listener to go IDLE.
     */
    private var currentListener: SpeedTestListener? = null
    private var activeTestJob: kotlinx.coroutines.Job? = null

    /**
     * Executes a complete speed test sequence.
     * Throws [IllegalStateException] if SpeedTestConfig is not available from RemoteConfig.
     */
    suspend fun runFullTest(listener: SpeedTestListener? = null): SpeedTestResult {
        // Public entry point: throws when RemoteConfig has no speed test settings and always tags
        // the run as FOREGROUND.
        val config = RemoteConfig.getConfig()?.speedTestConfig
            ?: throw IllegalStateException("SpeedTestConfig is not available. Ensure RemoteConfig has been fetched.")
        return internalRunFullTest(config, TestOrigin.FOREGROUND, listener)
    }

    /**
     * Internal entry point for callers that supply their own config and origin.
     */
    internal suspend fun runFullTest(config: SpeedTestConfig, origin: TestOrigin, listener: SpeedTestListener? = null): SpeedTestResult {
        return internalRunFullTest(config, origin, listener)
    }

    private suspend fun internalRunFullTest(config: SpeedTestConfig, origin: TestOrigin, listener: SpeedTestListener? = null): SpeedTestResult = withContext(Dispatchers.IO) {
        // Cancel any previous test before starting
        reset()

        // This is the Job of the withContext block, so cancelling it through reset() cancels this
        // whole test at its next suspension point.
        val testJob = coroutineContext[Job]
        activeTestJob = testJob
        currentListener = listener
        listener?.onPhaseChanged(SpeedTestPhase.LATENCY)

        // Latency is measured before the start snapshot, so the start snapshot reflects the moment
        // just before the download phase.
        val (latency, jitter) = measureLatency(config.latencyHost)
        
        // Snapshot connectivity and location at the start of the test
        val (snapConnStart, ispStart, wifiStart, mobileStart) = collectionManager.performSnapshot(SnapshotPhase.START)
        val locationSnapshot = locationCollector.getLocationSnapshot()

        listener?.onPhaseChanged(SpeedTestPhase.DOWNLOAD)

        // Download runs to completion before upload begins, so the two phases never share
        // bandwidth.
        val (downBps, dlTimeline) = runThroughputPhase(
            isDownload = true,
            targetUrl = config.downloadUrl,
            hostHeader = Uri.parse(config.downloadUrl).host.orEmpty(),
            config = config,
            listener = listener
        )

        listener?.onPhaseChanged(SpeedTestPhase.UPLOAD)

        val (upBps, upTimeline) = runThroughputPhase(
            isDownload = false,
            targetUrl = config.uploadUrl,
            hostHeader = Uri.parse(config.uploadUrl).host.orEmpty(),
            config = config,
            listener = listener
        )

        listener?.onPhaseChanged(SpeedTestPhase.COMPLETED)

        val result = SpeedTestResult(
            downloadBps = downBps,
            uploadBps = upBps,
            latencyMs = latency,
            jitterMs = jitter,
            downloadSeries = dlTimeline,
            uploadSeries = upTimeline,
            isSuccess = downBps > 0 || upBps > 0,
            throughputStatus = when {
                downBps > 0 && upBps > 0 -> ThroughputStatus.BOTH_SUCCESS
                downBps > 0 -> ThroughputStatus.DOWNLOAD_ONLY
                upBps > 0 -> ThroughputStatus.UPLOAD_ONLY
                // Nothing moved: told apart when the server's name does not resolve.
                runCatching { InetAddress.getByName(Uri.parse(config.downloadUrl).host) }.isFailure -> ThroughputStatus.DNS_FAILED
                else -> ThroughputStatus.FAILED
            }
        )

        // Snapshot connectivity and mobile info at end of test
        val (snapConnEnd, _, wifiEnd, mobileEnd) = collectionManager.performSnapshot(SnapshotPhase.END)

        // Acquire the standby bucket, defaulting to ACTIVE
        val standbyBucket = try {
            // Any failure falls back to ACTIVE so persistence always has a value.
            usageCollector.getStandbyBucket()
        } catch (e: Exception) {
            // Any failure from the collector falls back to ACTIVE.
            StandbyBucket.ACTIVE
        }

        // Persist the result together with its snapshots
        persistResult(
            result = result,
            ispNetworkInfo = ispStart,
            connectivityTypeStart = snapConnStart,
            connectivityTypeEnd = snapConnEnd,
            wiFiSnapshotStart = wifiStart,
            wiFiSnapshotEnd = wifiEnd,
            mobileSnapshotStart = mobileStart,
            mobileSnapshotEnd = mobileEnd,
            origin = origin,
            standbyBucket = standbyBucket,
            locationSnapshot = locationSnapshot
        )

        // A newer test may have replaced these fields while this one ran. Clearing them only on an
        // identity match keeps the newer test's job and listener intact.
        if (activeTestJob === testJob) activeTestJob = null
        if (currentListener === listener) currentListener = null

        return@withContext result
    }

    /**
     * Returns latency and jitter in milliseconds from five probes of one host, each with a 2000 ms
     * limit. It returns -1 latency with 0 jitter when no result comes back or the ping failed.
     */
    private fun measureLatency(host: String): Pair<Long, Long> {
        val pingClient = sdk.network.data.remote.ping.PingClient()
        val results = pingClient.pingAll(
            hosts = listOf(host),
            port = 443,
            count = 5,
            timeoutPerHostMs = 2000
        )
        
        val result = results.firstOrNull()
        return if (result != null && result.success) {
            Pair(result.avgMs, result.jitterMs)
        } else {
            Pair(-1L, 0L)
        }
    }

    private suspend fun persistResult(
        result: SpeedTestResult,
        ispNetworkInfo: NetworkInfo?,
        connectivityTypeStart: sdk.data.model.ConnectivityType?,
        connectivityTypeEnd: sdk.data.model.ConnectivityType?,
        wiFiSnapshotStart: sdk.data.model.wifi.WiFiSnapshot?,
        wiFiSnapshotEnd: sdk.data.model.wifi.WiFiSnapshot?,
        mobileSnapshotStart: sdk.data.model.mobile.MobileSnapshot?,
        mobileSnapshotEnd: sdk.data.model.mobile.MobileSnapshot?,
        origin: TestOrigin,
        standbyBucket: StandbyBucket,
        locationSnapshot: sdk.data.model.location.LocationSnapshot?
    ) {
        // 1. Acquire the true time
        val trueTs = try {
            // Without a timestamp the sample is not saved at all, and the failure is swallowed.
            trueTimeCollector.getTrueTime()
        } catch (e: Exception) {
            return
        }

        // 2. Try to build the rich snapshot
        try {
            val snapshot = SpeedTestSample(
                time = trueTs,
                instanceId = identityManager.getId(),
                standbyBucket = standbyBucket,
                grantedPermissions = permissionCollector.getPermissions(),
                appPackageName = systemInfoCollector.getAppInfo().appPackageName,
                isScreenInteractive = usageCollector.isScreenInteractive(),
                systemInfo = systemInfoCollector.getSystemInfo(),
                speedTest = result,
                ispNetworkInfo = ispNetworkInfo,
                connectivityTypeStart = connectivityTypeStart,
                connectivityTypeEnd = connectivityTypeEnd,
                wiFiSnapshotStart = wiFiSnapshotStart,
                wiFiSnapshotEnd = wiFiSnapshotEnd,
                mobileSnapshotStart = mobileSnapshotStart,
                mobileSnapshotEnd = mobileSnapshotEnd,
                locationSnapshot = locationSnapshot,
                origin = origin
            )
            // Any exception from the collectors, from building the sample or from the insert is
            // caught below, so persistence never fails the test itself.
            dbHelper.insert(MeasurementType.SPEED_TEST, snapshot)
        } catch (e: Exception) {
            // The sample is dropped when it cannot be built or saved
        }
    }

    /**
     * For fewer than five samples this is a plain mean, with 0 for an empty list. Otherwise it
     * sorts the samples and drops only the lowest 10 percent. For example, 12 samples give
     * trimAmount 1, so the smallest value is removed and the other 11 are averaged.
     */
    private fun calculateTrimmedMean(speeds: List<Long>): Long {
        if (speeds.size < 5) return if (speeds.isEmpty()) 0L else speeds.average().toLong()
        val sorted = speeds.sorted()
        val trimPercent = 0.10
        val trimAmount = (sorted.size * trimPercent).toInt()
        val middleElements = sorted.subList(trimAmount, sorted.size)
        return middleElements.average().toLong()
    }

    private suspend fun runThroughputPhase(
        isDownload: Boolean,
        targetUrl: String,
        hostHeader: String,
        config: SpeedTestConfig,
        listener: SpeedTestListener?
    ): Pair<Long, List<MeasurementPoint>> = coroutineScope {

        // ── 1. PREPARATION AND WARMUP ────────────────────────────────────────
        if (config.warmUpMs > 0) {
            // The pause runs before any worker starts and before startTime is taken, so no bytes
            // move during it and it does not count toward the phase duration.
            delay(config.warmUpMs)
        }

        // Rounds the configured count up to the next of 1, 2, 4 or 8. For example, 3 becomes 4 and
        // 0 becomes 1, and anything above 8 is held at 8.
        var activeThreadCount = listOf(1, 2, 4, 8).find { it >= config.initialThreadCount } ?: 8
        // Shared by all workers of this phase, which add to it from IO threads, so it must be
        // atomic.
        val totalBytes = AtomicLong(0L)
        val startTime = System.currentTimeMillis()
        // The same deadline ends both the sampling loop and every worker's read or write loop.
        val measureDeadline = startTime + config.durationMs
        val intervalMs = config.updateIntervalMs

        // ── 2. DATA COLLECTION LISTS ─────────────────────────────────────────
        val timeline = mutableListOf<MeasurementPoint>()
        // Sliding window of per-tick speeds that feeds calculateTrimmedMean.
        val recentSpeeds = mutableListOf<Long>()

        // ── 3. INITIAL PARALLEL THREAD INJECTION ─────────────────────────────
        val mainThreads = mutableListOf<Job>()
        // Workers are children of this coroutineScope, so runThroughputPhase does not return until
        // all of them have finished.
        repeat(activeThreadCount) {
            val job = if (isDownload) {
                launch(Dispatchers.IO) { downloadWorker(targetUrl, hostHeader, measureDeadline, totalBytes, config) }
            } else {
                launch(Dispatchers.IO) { uploadWorker(targetUrl, hostHeader, measureDeadline, totalBytes, config) }
            }
            mainThreads.add(job)
        }

        // ── 4. REAL-TIME MEASUREMENT AND SCALING LOOP ─────────────────────────
        while (System.currentTimeMillis() < measureDeadline) {
            val tickStart = System.currentTimeMillis()
            val bytesAtTickStart = totalBytes.get()

            // The current phase is announced again on every tick, not only once.
            listener?.onPhaseChanged(
                if (isDownload) SpeedTestPhase.DOWNLOAD else SpeedTestPhase.UPLOAD
            )

            // Wait one recording interval
            delay(intervalMs)

            // Measured time is used instead of intervalMs because delay can run longer than
            // requested.
            val tickDurationMs = System.currentTimeMillis() - tickStart
            val bytesAtTickEnd = totalBytes.get()
            // Bytes counted during this tick by all workers together, including any started in an
            // earlier tick.
            val intervalBytes = bytesAtTickEnd - bytesAtTickStart

            // Instant speed rate bits/second
            val currentBps = if (tickDurationMs > 0) (intervalBytes * 8000L) / tickDurationMs else 0L

            // ── 5. HISTORY & AUTOMATIC SMART SCALING (ADAPTIVE THREADS) ──────
            val elapsedMs = System.currentTimeMillis() - startTime

            // With a window size of 5, a sixth sample pushes out the oldest, so the mean always
            // covers the latest five ticks at most.
            recentSpeeds.add(currentBps)
            // Keep rolling window of recent samples
            if (recentSpeeds.size > config.rollingWindowSize) recentSpeeds.removeAt(0)

            // For example, a tick that moves 1,250,000 bytes in 1000 ms gives 1,250,000 × 8000 /
            // 1000 = 10,000,000 bps before smoothing.
            val rollingAvgBps = calculateTrimmedMean(recentSpeeds)

            // The timeline stores the smoothed speed, not the raw tick speed, with the worker
            // count in effect during that tick.
            timeline.add(MeasurementPoint(timeOffsetMs = elapsedMs, throughputBps = rollingAvgBps, activeThreads = activeThreadCount))
            // The listener receives a copy of the timeline, so later appends do not change what it
            // already holds.
            listener?.onProgress(
                isDownload = isDownload,
                timeline = LinkedList(timeline),
                currentBps = currentBps,
                rollingAvgBps = rollingAvgBps
            )

            // Scaling only ever adds workers. A target at or below the current count leaves
            // everything unchanged.
            if (config.enableParallelScaling && rollingAvgBps > 0) {
                // For example, with 4 workers and a mean above the medium threshold, the target
                // becomes 8, capped by maxThreadCount.
                val targetThreads = calculateThreadTarget(rollingAvgBps, activeThreadCount, config)

                if (targetThreads > activeThreadCount) {
                    // New workers share the same counter and deadline, so they stop together with
                    // the existing ones.
                    val diff = targetThreads - activeThreadCount
                    repeat(diff) {
                        val newJob = if (isDownload) {
                            launch(Dispatchers.IO) { downloadWorker(targetUrl, hostHeader, measureDeadline, totalBytes, config) }
                        } else {
                            launch(Dispatchers.IO) { uploadWorker(targetUrl, hostHeader, measureDeadline, totalBytes, config) }
                        }
                        mainThreads.add(newJob)
                    }
                    activeThreadCount = targetThreads

                    // Reset rolling average upon scaling
                    recentSpeeds.clear()
                    // The window restarts with the last smoothed value as its only entry. Samples
                    // taken at the old worker count no longer weigh on the average, and the curve
                    // does not drop to zero.
                    recentSpeeds.add(rollingAvgBps)
                }
            }
        }

        // ── 6. PHASE COMPLETION AND FINAL CALCULATION ─────────────────────────
        // The coroutineScope block will automatically wait for all mainThreads to cancel/finish
        coroutineScope {
            // Workers run blocking loops with no suspension points, so cancel() does not stop
            // them. Each one ends on its own deadline check, end of stream or exception.
            mainThreads.forEach { it.cancel() }
        }

        // Taken once the loop exits after the deadline. Bytes that workers add after this point
        // are not counted.
        val finalDurationMs = System.currentTimeMillis() - startTime
        val finalTotalBytes = totalBytes.get()
        // Calculate overall average speed in bits per second
        val averageBps = if (finalDurationMs > 0) (finalTotalBytes * 8000L) / finalDurationMs else 0L

        return@coroutineScope Pair(averageBps, LinkedList(timeline))
    }

    /**
     * Returns 16 when above the high threshold and below maxThreadCount, otherwise 8 when above
     * the medium threshold and below 8 workers, otherwise the current count. Scaling never goes
     * past maxThreadCount.
     */
    private fun calculateThreadTarget(
        bps: Long,
        currentThreads: Int,
        config: SpeedTestConfig
    ): Int = when {
        // Crossing the high threshold scales up to 16 threads
        bps > config.thresholdHighBps && currentThreads < config.maxThreadCount -> minOf(16, config.maxThreadCount)
        // Crossing the medium threshold scales up to 8 threads
        bps > config.thresholdMediumBps && currentThreads < 8 -> minOf(8, config.maxThreadCount)
        else -> currentThreads
    }

    /**
     * Streams the response body into a reusable buffer and adds each read's size to the shared
     * counter. It stops at the deadline, at end of stream or on the first exception.
     */
    private fun downloadWorker(
        urlStr: String,
        hostHeader: String,
        deadlineMs: Long,
        counter: AtomicLong,
        config: SpeedTestConfig
    ) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            connection = (url.openConnection() as HttpURLConnection).apply {
                if (this is HttpsURLConnection) {
                    // Set before the connection opens so the certificate is checked against
                    // hostHeader.
                    hostnameVerifier = HostHeaderVerifier(hostHeader)
                }
                applyStandardConfiguration(this, hostHeader)
                setRequestProperty("Accept", "*/*")
            }

            connection.inputStream.use { input ->
                val buffer = ByteArray(config.bufferSize)
                var bytesRead: Int
                // The deadline is checked only between reads, so a blocked read can run past it by
                // up to the 5000 ms read timeout.
                while (System.currentTimeMillis() < deadlineMs) {
                    bytesRead = input.read(buffer)
                    if (bytesRead == -1) break // EOF: server ended the stream
                    counter.addAndGet(bytesRead.toLong())
                }
            }
        } catch (e: Exception) {
            // A failing connection only ends this worker
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Writes slices of the shared random buffer into a POST body until the deadline. Each slice's
     * size is counted once write returns, whether or not the server has received it yet.
     */
    private fun uploadWorker(
        urlStr: String,
        hostHeader: String,
        deadlineMs: Long,
        counter: AtomicLong,
        config: SpeedTestConfig
    ) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            connection = (url.openConnection() as HttpURLConnection).apply {
                if (this is HttpsURLConnection) {
                    hostnameVerifier = HostHeaderVerifier(hostHeader)
                }
                // doOutput and the streaming mode must be set before the connection opens, or the
                // body would be buffered in memory before sending.
                doOutput = true
                requestMethod = "POST"
                // Declares a 1 GiB body so the stream can run until the deadline
                setFixedLengthStreamingMode(1024 * 1024 * 1024)
                applyStandardConfiguration(this, hostHeader)
                setRequestProperty("Content-Type", "application/octet-stream")
            }

            connection.outputStream.use { output ->
                var pos = 0
                while (System.currentTimeMillis() < deadlineMs) {
                    output.write(randomUploadBuffer, pos, config.bufferSize)
                    counter.addAndGet(config.bufferSize.toLong())
                    // Wrapping modulo (buffer size − bufferSize) keeps each slice inside the
                    // buffer. For example, with bufferSize 65536 the offset steps 0, 65536 and
                    // onward up to 917504, then 983040 wraps back to 0.
                    pos = (pos + config.bufferSize) % (randomUploadBuffer.size - config.bufferSize)
                }
                output.flush()
            }
        } catch (e: Exception) {
            // A failing connection only ends this worker
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Every worker gets the same headers and a 5000 ms limit for both connecting and each read.
     */
    private fun applyStandardConfiguration(connection: HttpURLConnection, hostHeader: String) {
        connection.apply {
            // The Host header is set explicitly to the value the HostHeaderVerifier also checks.
            setRequestProperty("Host", hostHeader)
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Mobile Safari/537.36")
            setRequestProperty("Connection", "keep-alive")
            setRequestProperty("Cache-Control", "no-cache")
            connectTimeout = 5000
            readTimeout = 5000
        }
    }

    /**
     * Cancels the tracked test job and notifies its listener with IDLE. When called at the start
     * of a new test, this reaches the previous test's listener, not the new one.
     */
    fun reset() {
        try {
            activeTestJob?.cancel()
            activeTestJob = null
        } catch (e: Exception) {
            // Cancellation errors are ignored; the listener is reset below
        } finally {
            // Runs in finally, so the listener is told IDLE even when cancelling throws.
            currentListener?.onPhaseChanged(SpeedTestPhase.IDLE)
            currentListener = null
        }
    }
}
