package sdk.data.model.mobile

import sdk.data.enums.mobile.DuplexMode
import sdk.data.enums.mobile.NetworkType
import sdk.data.enums.mobile.ServiceStatus
import sdk.data.utils.MobileModelFormatter

/**
 * Represents the comprehensive status of a SIM card slot.
 * 
 * Acts as a unified data structure for SIM identity, PLMN info, registration state
 * and the cells the SIM is registered on.
 */
data class SimCard(
    // Identity
    val slotIndex: Int,
    val subscriptionId: Int,
    val carrier: String?,
    
    // PLMN (MCC + MNC)
    val mcc: String?,
    val mnc: String?,
    val eSIM: Boolean?,
    
    // Status
    val isPrimaryData: Boolean,
    val country: String,
    val dataRoamingEnabled: Boolean?,

    // Registered Network Info
    val networkType: NetworkType = NetworkType.UNKNOWN,
    val registeredCells: List<CellInformation> = emptyList(),
    val serviceState: ServiceStatus = ServiceStatus.UNKNOWN,
    val roaming: Boolean = false,
    val duplexMode: DuplexMode = DuplexMode.UNKNOWN,
    
    // Mobile data state fields
    val dataState: MobileDataState?,
    val isMobileDataOn: Boolean?,

    val bandwidths: List<Int>? = emptyList(),

    val simState: SimState? = SimState.UNKNOWN,
    val hasIccCard: Boolean = false,
){
    override fun toString(): String = buildString {
        appendLine("SimCard {")
        appendLine("  Identity: Slot=$slotIndex, SubID=$subscriptionId, Carrier='$carrier' ($country)")
        // A null eSIM prints "Unknown", but a null carrier, mcc or mnc prints as the text null.
        appendLine("  PLMN: MCC=$mcc, MNC=$mnc, eSIM=${eSIM ?: "Unknown"}")

        // Uses append, not appendLine, so the line break comes from the separate appendLine after
        // the join. A null dataRoamingEnabled prints "Unknown".
        append("  State: " + MobileModelFormatter.joinCompact(
            "Service: ${serviceState.label}",
            if (roaming) "ROAMING" else "Home",
            "Data: ${if (isPrimaryData) "PRIMARY" else "Standby"}",
            "Roaming-Cfg: ${dataRoamingEnabled?.let { if (it) "Enabled" else "Disabled" } ?: "Unknown"}"

        ))
        appendLine()

        appendLine("  Radio: Type=${networkType.label}, Duplex=${duplexMode.label}")

        // An empty list prints "None" instead of a bare count header.
        if (registeredCells.isNotEmpty()) {
            appendLine("  Registered Cells (${registeredCells.size}):")
            registeredCells.forEach { appendLine(MobileModelFormatter.indent(it.toString())) }
        } else {
            appendLine("  Registered Cells: None")
        }
        // The closing brace has no trailing newline, so callers that embed this text add their own
        // line break.
        append("}")
    }
}
