package sdk.network.repository.collectors.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import java.util.concurrent.TimeUnit
import sdk.data.enums.wifi.WiFiStandard
import sdk.data.model.wifi.NearbyAP
import sdk.data.model.wifi.WiFiSnapshot
import sdk.network.BaseCollector
import sdk.network.CollectResult
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.WiFiConfig

/*
 * WiFiCollector
 * ------------------------------------------------------------
 * Provides a point-in-time Wi-Fi snapshot based on system state.
 *
 * Key rules:
 * - Attempts to derive the currently associated SSID
 * - Uses modern APIs when available, fallback when needed
 * - Enriches scan data with security and placement context
 * - Returns WiFiSnapshot when the system is accessible
 * - Handles sanitization, standard resolution, and safe data extraction
 *
 * CONTRACT:
 * - Collectors own acquisition and initial normalization
 */
object WiFiCollector : BaseCollector() {
    private lateinit var wifiManager: WifiManager

    private lateinit var appContext: Context

    @SuppressLint("DefaultLocale")
    fun getWiFiSnapshot(): WiFiSnapshot? {
        // Without both permissions no snapshot is attempted, and the result is null, the same as
        // on access errors.
        if (!hasPermissions()) return null

        val scanResults = try {
            // A null list counts as no access points, not as a failure. An exception here returns
            // null before any connection data is read.
            wifiManager.scanResults ?: emptyList<ScanResult>()
        } catch (_: Exception) {
            // device access or SDK errors
            return null
        }

        return try {
            val wifiInfo = wifiManager.connectionInfo
            // A networkId of -1 means no configured network is associated, so a non-null WifiInfo
            // alone does not count as connected.
            val isConnected = wifiInfo != null && wifiInfo.networkId != -1
            val connectedBssid = wifiInfo?.bssid

            val connectedScanResult = connectedBssid?.let { normalizedBssid ->
                scanResults.firstOrNull {
                    // The match ignores letter case in the hex digits of the BSSID.
                    it.BSSID.equals(normalizedBssid, ignoreCase = true) // case-insensitive
                }
            }

            val scanAge = if (scanResults.isNotEmpty()) {
                val latestScanTimestampMs = scanResults.maxOf {
                    // ScanResult.timestamp is microseconds since boot. For example, 3_000_000_000
                    // µs becomes 3_000_000 ms, and with elapsedRealtime at 3_004_000 the age is
                    // 4_000 ms.
                    TimeUnit.MICROSECONDS.toMillis(it.timestamp) // Normalize scan result age
                }
                SystemClock.elapsedRealtime() - latestScanTimestampMs
            } else {
                // This gives 900_001 ms, one millisecond past 15 minutes.
                TimeUnit.MINUTES.toMillis(15) + 1 // Force invalid age
            }

            // Remote config wins when it is loaded. Otherwise local defaults are used, and if
            // building them fails the whole snapshot is null.
            val wiFiCollectorConfig = RemoteConfig.getConfig()?.wiFiConfig ?: try {
                WiFiConfig()
            } catch (e: Exception) {
                return null
            }

            // With nearby APs turned off the list is empty, but nearbyAPCount still reports the
            // full scan size.
            val nearbyAPs: List<NearbyAP> =
                if (!wiFiCollectorConfig.includeNearbyAps) {
                    emptyList()
                } else {
                    // includeSecurity affects only the per-AP capabilities. The connected
                    // network's security is filled regardless.
                    scanResults.map { toNearbyAP(it, wiFiCollectorConfig.includeSecurity) }
                }

            val wifiSnapshot = WiFiSnapshot(
                scanAge,
                isConnected,
                ssid = (wifiInfo.ssid
                    ?: connectedScanResult?.let(::getRawSsid))
                    .let { rawSsid -> sanitizeSsid(rawSsid) },
                bssid = connectedBssid,
                standard = getStandard(wifiInfo, connectedScanResult),
                signalDbm = wifiInfo.rssi,
                frequency = wifiInfo.frequency,
                channelWidth = getChannelWidth(connectedScanResult),
                security = connectedScanResult?.capabilities, // Nullable
                nearbyCount = scanResults.size,
                nearbyAps = nearbyAPs,
                supplicantState = wifiInfo.supplicantState,
                linkSpeed = wifiInfo.linkSpeed.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN } // Standard link speed (Mbps, negotiated rate)
            )

            // API 30+ (Android 11) provides separate TX/RX link speeds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The TX/RX fields are set after construction. Below API 30 they keep whatever
                // WiFiSnapshot defaults them to.
                setDetailedLinkSpeed(wifiSnapshot, wifiInfo)
            }

            wifiSnapshot
        } catch (_: Exception) {
            // Remaining system accessor, IPC, or runtime access errors caught
            null
        }
    }

    override suspend fun collect(): CollectResult {
        // There is no asynchronous setup. Snapshots are read on demand, so collection reports
        // STARTED at once.
        return CollectResult.STARTED
    }

    fun getInstance(appContext: Context): WiFiCollector {
        // The first context wins, and WifiManager is taken from the application context.
        if (!::appContext.isInitialized) {
            this.appContext = appContext
            wifiManager = this.appContext
                .applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        return this
    }

    override suspend fun onStop() {
    }

    /**
     * Android withholds scan results without location permission, so coarse location is required
     * along with Wi-Fi state.
     */
    private fun hasPermissions(): Boolean =
        appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                appContext.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED

    /**
     * Resolves the currently active Wi-Fi standard.
     *
     * Precedence order:
     * 1. Active connection (WifiInfo.wifiStandard) - most accurate
     * 2. Scan result wifiStandard - best-effort fallback on API 30+
     * 3. Capability parsing - limited fallback for compatibility
     *
     * If no reliable signal is available, returns UNKNOWN.
     */
    private fun getStandard(
        wifiInfo: WifiInfo?,
        scanResult: ScanResult?
    ): WiFiStandard {
        // Prefer active connection when available (most accurate signal)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && wifiInfo != null) {
            val connectedStandard = wifiInfo.wifiStandard
            // An unknown standard on the connection falls through to the scan result instead of
            // being returned.
            if (connectedStandard != ScanResult.WIFI_STANDARD_UNKNOWN) {
                return mapWifiStandard(connectedStandard)
            }
        }

        // Best-effort fallback using scan metadata (API 30+, may be unreliable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && scanResult != null) {
            // This returns even when the result is UNKNOWN, so capability parsing is reached only
            // below API 30.
            return mapWifiStandard(scanResult.wifiStandard)
        }

        // Lowest-confidence fallback based on capability string
        if (scanResult != null) {
            val capabilities = scanResult.capabilities
            val standard = getStandardFromCapabilities(capabilities)
            if (standard != null) return standard
        }

        return WiFiStandard.UNKNOWN
    }

    /**
     * Legacy capability parser for API < 30.
     * Infers WiFiStandard from human-readable security/capability flags.
     */
    private fun getStandardFromCapabilities(capabilities: String): WiFiStandard {
        return when {
            // Order matters: "EHT" and "VHT" both contain "HT", so they must be tested before the
            // plain "HT" case.
            capabilities.contains("EHT", ignoreCase = true) -> WiFiStandard.WIFI_7
            capabilities.contains("HE", ignoreCase = true) -> WiFiStandard.WIFI_6
            capabilities.contains("VHT", ignoreCase = true) -> WiFiStandard.WIFI_5
            capabilities.contains("HT", ignoreCase = true) -> WiFiStandard.WIFI_4
            else -> WiFiStandard.UNKNOWN
        }
    }

    /**
     * Maps framework constants to domain enum.
     * Keeps SDK layer decoupled from framework types.
     */
    private fun mapWifiStandard(standard: Int): WiFiStandard {
        return when (standard) {
            // 802.11a/b/g and legacy values map to UNKNOWN, so only Wi-Fi 4 and newer are told
            // apart.
            ScanResult.WIFI_STANDARD_11N -> WiFiStandard.WIFI_4
            ScanResult.WIFI_STANDARD_11AC -> WiFiStandard.WIFI_5
            ScanResult.WIFI_STANDARD_11AX -> WiFiStandard.WIFI_6
            ScanResult.WIFI_STANDARD_11BE -> WiFiStandard.WIFI_7
            else -> WiFiStandard.UNKNOWN
        }
    }

    /**
     * API-specific raw SSID extraction from a ScanResult.
     * Modern API preferred, fallback preserved for compatibility.
     */
    @Suppress(
        "DEPRECATION",
        "This code is guarded by an version check at runtime"
    )
    private fun getRawSsid(scanResult: ScanResult): String? {
        // API 33+ reads wifiSsid, and older versions read the deprecated SSID field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return scanResult.wifiSsid?.toString()
        }

        return scanResult.SSID
    }

    /**
     * Normalizes SSID strings returned by Android APIs.
     *
     * Cleaning rules:
     * - Remove leading/trailing quotation marks (Android may return quoted SSIDs)
     * - Treat placeholder/unknown values as non-values
     *
     * Policy:
     * - "<unknown ssid>" is treated as “no SSID” and mapped to null
     * - Leading and trailing quotes are removed; quotes inside the SSID are kept
     */
    private fun sanitizeSsid(raw: String?): String? {
        if (raw == null || raw == "<unknown ssid>") return null
        // trim removes every quote at both ends. For example, "\"Cafe\"" becomes Cafe and
        // "\"\"x\"" becomes x.
        return raw.trim('"')
    }

    /**
     * Normalizes channel width to a simple MHz value.
     *
     * Uses a coarse representation to avoid over-modeling standard-specific width semantics.
     */
    private fun getChannelWidth(scanResult: ScanResult?): Int? {
        return when (scanResult?.channelWidth) {
            ScanResult.CHANNEL_WIDTH_20MHZ -> 20
            ScanResult.CHANNEL_WIDTH_40MHZ -> 40
            ScanResult.CHANNEL_WIDTH_80MHZ -> 80
            // 80+80 MHz is reported as 160 because its total width is 160 MHz.
            ScanResult.CHANNEL_WIDTH_160MHZ, ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> 160
            ScanResult.CHANNEL_WIDTH_320MHZ -> 320
            else -> null
        }
    }

    @SuppressLint("NewApi")
    private fun setDetailedLinkSpeed(snapshot: WiFiSnapshot, wifiInfo: WifiInfo?) {
        // A null WifiInfo leaves all four fields unchanged.
        wifiInfo ?: return
        snapshot.run {
            // LINK_SPEED_UNKNOWN (-1) is the platform's unknown value and is stored as null.
            linkSpeedRx = wifiInfo.rxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
            linkSpeedTx = wifiInfo.txLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
            linkSpeedRxMax = wifiInfo.maxSupportedRxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
            linkSpeedTxMax = wifiInfo.maxSupportedTxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
        }
    }

    private fun toNearbyAP(scanResult: ScanResult,
                           includeSecurity: Boolean): NearbyAP {
        return NearbyAP(
            bssid = scanResult.BSSID,
            ssid = sanitizeSsid(getRawSsid(scanResult)).orEmpty(),
            signalDbm = scanResult.level,
            standard = getStandardForScanResult(scanResult),
            frequency = scanResult.frequency,
            channelWidth = getChannelWidth(scanResult),
            security = if (includeSecurity) scanResult.capabilities else null,
            manufacturer = null
        )
    }

    private fun getStandardForScanResult(scanResult: ScanResult): WiFiStandard {
        // Unlike getStandard, no connection data is available here, so below API 30 only the
        // capability heuristic applies.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+: prefer explicit standard
            mapWifiStandard(scanResult.wifiStandard)
        } else {
            // Older: capability-based heuristic
            getStandardFromCapabilities(scanResult.capabilities)
        }
    }
}
