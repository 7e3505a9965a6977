/*
 * Describes one voice call as a measurement sample: it fills the shared fields declared by
 * SampleBase and adds the call's start and end times, duration, radio, location and Wi-Fi
 * snapshots taken at both ends, handovers and per-technology shares.
 */
package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.time.TrueTime
import sdk.data.model.voice.CallType
import sdk.data.model.voice.VoiceCallHandover
import sdk.data.model.wifi.WiFiSnapshot

/**
 * type defaults to VOICE_CALL, so callers normally leave it unset; both mobile snapshots are
 * required, while the location and Wi-Fi snapshots may be null.
 */
class VoiceCallSample(
    override val type: MeasurementType = MeasurementType.VOICE_CALL,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,
    val timestampStart: Long,
    val timestampEnd: Long,
    val duration: Int,
    val mobileSnapshotStart: MobileSnapshot,
    val mobileSnapshotEnd: MobileSnapshot,
    val locationSnapshotStart: LocationSnapshot?,
    val locationSnapshotEnd: LocationSnapshot?,
    val wiFiSnapshotStart: WiFiSnapshot?,
    val wiFiSnapshotEnd: WiFiSnapshot?,
    val connectivityType: ConnectivityType,
    val handovers: List<VoiceCallHandover>,
    val callType: CallType,
    val share2g: Byte,
    val share3g: Byte,
    val share4g: Byte,
    val share5g: Byte,
    val shareWifi: Byte,
) : SampleBase()
