package sdk.data.model.wifi

import sdk.data.enums.wifi.WiFiStandard

/**
 * Represents a discovered Wi-Fi access point (AP) in the vicinity.
 *
 * @property bssid Unique hardware identifier of the access point.
 * @property ssid Name of the Wi-Fi network.
 * @property signalDbm Signal strength in dBm.
 * @property standard Wi-Fi standard reported by the AP.
 * @property frequency Operating frequency in MHz.
 * @property channelWidth Channel width in MHz (null if unknown).
 * @property security Security mode detected, if any.
 * @property manufacturer Detected vendor/manufacturer, if identifiable.
 */
data class NearbyAP(
    val bssid: String,
    val ssid: String,
    val signalDbm: Int,
    val standard: WiFiStandard,
    val frequency: Int,
    val channelWidth: Int?,
    val security: String?,
    val manufacturer: String?
) {

    /**
     * Prints one field per line, so entries stay readable when a snapshot prints its list of
     * access points.
     */
    override fun toString(): String = buildString {
        appendLine("NearbyAP {")
        appendLine("  ssid           : $ssid")
        appendLine("  bssid          : $bssid")
        appendLine("  standard       : $standard")
        appendLine("  signal         : $signalDbm dBm")
        appendLine("  frequency      : $frequency MHz")
        // A null channel width prints as "Unknown" rather than "null MHz".
        appendLine("  channel width  : ${channelWidth?.let { "$it MHz" } ?: "Unknown"}")
        appendLine("  security   : $security")
        append("}")
        // The trailing line break makes each access point in a printed list end on its own line.
        appendLine()
    }
}
