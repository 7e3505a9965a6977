package sdk.network.data.remote.speedtest

import sdk.data.model.test.MeasurementPoint

/** Told a running speed test's phase and, at each sampling tick, its throughput so far. */
interface SpeedTestListener {
    fun onPhaseChanged(phase: SpeedTestPhase)

    fun onProgress(isDownload: Boolean, timeline: List<MeasurementPoint>, currentBps: Long, rollingAvgBps: Long)
}
