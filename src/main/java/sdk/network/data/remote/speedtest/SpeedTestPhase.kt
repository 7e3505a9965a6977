package sdk.network.data.remote.speedtest

/**
 * Network speed test execution phase
 */
enum class SpeedTestPhase {
    /**
     * Reported by reset() when a test is cleared or a new one starts.
     */
    IDLE,
    LATENCY,
    DOWNLOAD,
    UPLOAD,
    COMPLETED,
    ERROR
}
