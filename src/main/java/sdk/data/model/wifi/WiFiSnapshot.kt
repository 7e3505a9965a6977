package sdk.data.model.wifi

import android.net.wifi.SupplicantState
import sdk.data.enums.wifi.WiFiStandard

/**
 * Snapshot of the current connection and nearby Wi-Fi environment.
 *
 * A view of a device’s Wi-Fi state, including:
 * - Whether connected to an access point (SSID/BSSID)
 * - Wi-Fi standard
 * - Signal quality (strength, width, frequency)
 * - Security configuration
 * - Supplicant state (e.g., COMPLETED, DISCONNECTED)
 * - Link speed and detected manufacturer (if available)
 * - A list of nearby access points discovered in the vicinity
 *
 * @property nearbyApsScanAgeMillis Age of the nearby APs scan in milliseconds.
 * @property isConnected Whether the device is currently associated with an AP.
 * @property ssid Connected SSID (null if unavailable).
 * @property bssid Connected BSSID (null if unavailable).
 * @property standard Detected Wi-Fi standard.
 * @property signalDbm Received signal strength in dBm (null if unavailable).
 * @property frequency Operating frequency in MHz (null if unavailable).
 * @property channelWidth Channel width in MHz (null if unknown).
 * @property security Security mode for the connected network (null if open or unknown).
 * @property nearbyCount Number of nearby access points.
 * @property nearbyAps List of nearby access points.
 * @property supplicantState Supplicant state (COMPLETED, DISCONNECTED, etc.).
 * @property linkSpeed Link speed in Mbps (null if unavailable).
 * @property manufacturer Detected hardware manufacturer.
 * @property linkSpeedRx Receive (RX) link speed in Mbps.
 * @property linkSpeedTx Transmit (TX) link speed in Mbps.
 * @property linkSpeedRxMax Maximum RX speed.
 * @property linkSpeedTxMax Maximum TX speed.
 */
data class WiFiSnapshot(
    val nearbyApsScanAgeMillis: Long,
    val isConnected: Boolean,
    val ssid: String?,
    val bssid: String?,
    val standard: WiFiStandard,
    val signalDbm: Int?,
    val frequency: Int?,
    val channelWidth: Int?,
    val security: String?,
    val nearbyCount: Int?,
    val nearbyAps: List<NearbyAP> = emptyList(),
    val supplicantState: SupplicantState?,
    val linkSpeed: Int?,
    var linkSpeedRx: Int? = null,
    var linkSpeedTx: Int? = null,
    var linkSpeedRxMax: Int? = null,
    var linkSpeedTxMax: Int? = null,
    var manufacturer: String? = null
) {
    override fun toString(): String = buildString {
        appendLine("WiFiSnapshot {")
        appendLine("  nearbyApsScanAgeMillis: $nearbyApsScanAgeMillis")
        // Status comes from isConnected alone; supplicantState is not printed.
        appendLine("  status         : ${if (isConnected) "CONNECTED" else "DISCONNECTED"}")
        appendLine("  ssid           : $ssid")
        appendLine("  bssid          : $bssid")
        appendLine("  standard       : $standard")
        // Nullable readings print "Unknown" instead of "null dBm" or "null MHz".
        appendLine("  signal         : ${signalDbm?.let { "$it dBm" } ?: "Unknown"}")
        appendLine("  channel width  : ${channelWidth?.let { "$it MHz" } ?: "Unknown"}")
        appendLine("  frequency      : ${frequency?.let { "$it MHz" } ?: "Unknown"}")
        // A null security covers both open and unknown networks, which this label cannot tell
        // apart.
        appendLine("  security       : ${security ?: "Open/Unknown"}")
        appendLine(
            "  linkSpeed      : Current: $linkSpeed Mbps (Rx: $linkSpeedRx / Tx: $linkSpeedTx)"
        )
        appendLine("  maxSpeed       : Max: (Rx: $linkSpeedRxMax / Tx: $linkSpeedTxMax)")
        // nearbyCount is its own field and is not computed from nearbyAps, so the two can differ.
        appendLine("  discovery      : Nearby Count: $nearbyCount")
        // nearbyAps uses the list's own toString, which wraps entries in brackets separated by ",
        // ". Each NearbyAP already ends with a line break, so two APs print as "[NearbyAP {…}\n,
        // NearbyAP {…}\n]".
        appendLine("  Nearby APS: \n$nearbyAps")
        // Unlike NearbyAP, no line break follows the closing brace.
        append("}")
    }
}
