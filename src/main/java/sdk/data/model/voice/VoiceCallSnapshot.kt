/*
 * Holds one voice call's record: start and end times, duration, radio, location and Wi-Fi state at
 * both ends, connectivity, handovers, call type, and a byte share per network technology.
 */
package sdk.data.model.voice

import sdk.data.model.ConnectivityInfo
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.wifi.WiFiSnapshot

/**
 * Only the location and Wi-Fi snapshots are nullable, so readers must handle either being absent
 * at the call's start or end.
 */
data class VoiceCallSnapshot(
    val timestampStart: Long,
    val timestampEnd: Long,
    val duration: Int,
    val mobileSnapshotStart: MobileSnapshot,
    val mobileSnapshotEnd: MobileSnapshot,
    val locationSnapshotStart: LocationSnapshot?,
    val locationSnapshotEnd: LocationSnapshot?,
    val wiFiSnapshotStart: WiFiSnapshot?,
    val wiFiSnapshotEnd: WiFiSnapshot?,
    val connectivityInfo: ConnectivityInfo,
    val handovers: List<VoiceCallHandover>,
    val callType: CallType,
    val share2g: Byte,
    val share3g: Byte,
    val share4g: Byte,
    val share5g: Byte,
    val shareWifi: Byte,
)
