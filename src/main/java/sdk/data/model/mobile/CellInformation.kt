package sdk.data.model.mobile

/**
 * Represents a unified structure for holding comprehensive cellular network status data.
 *
 * This data class aggregates captured parameters from various network technologies
 * (2G/3G/4G/5G).
 *
 * @property type The Radio Access Technology (RAT) of the current serving cell.
 * @property mcc Mobile Country Code.
 * @property mnc Mobile Network Code.
 * @property alphal Full operator name.
 * @property alphas Short operator name.
 * @property additionalPlmns Identifies other neighboring PLMNs also beaconed by this site.
 * @property areaCode LAC (GSM/WCDMA) or TAC (LTE/NR).
 * @property cellId CI (GSM/WCDMA/LTE) or NCI (NR).
 * @property physicalId PSC (WCDMA) / PCI (LTE/NR).
 * @property arfcn Absolute Radio Frequency Channel Number.
 * @property bands E-UTRA or NR operating bands.
 * @property signalStrengthDbm General RSSI or primary signal strength metric.
 * @property rsrp Reference Signal Received Power (LTE/NR Main).
 * @property rsrq Reference Signal Received Quality (LTE/Main).
 * @property rssi Received Signal Strength Indicator (LTE Main).
 * @property rssnr Reference Signal Signal-to-Noise Ratio (LTE Main).
 * @property cqi Channel Quality Indicator (LTE Main).
 * @property timingAdvance Timing Advance.
 * @property bandwidth Channel bandwidth in kHz.
 * @property ssRsrp 5G SS Beam RSRP.
 * @property ssRsrq 5G SS Beam RSRQ.
 * @property ssSinr 5G SS Beam SINR.
 * @property csiRsrp 5G CSI Beam RSRP.
 * @property csiRsrq 5G CSI Beam RSRQ.
 * @property csiSinr 5G CSI Beam SINR.
 * @property rscp Received Signal Code Power (WCDMA).
 * @property ecno Energy per Chip to Noise (WCDMA).
 * @property bitErrorRate Bit Error Rate (GSM/WCDMA).
 * @property sid System Identification (CDMA).
 * @property nid Network Identification (CDMA).
 * @property bid Base Station Identification (CDMA).
 * @property lat Latitude (CDMA Base Station).
 * @property lon Longitude (CDMA Base Station).
 */
data class CellInformation(
    val type: String,
    val mcc: String? = null,
    val mnc: String? = null,
    val alphal: String? = null,
    val alphas: String? = null,
    val additionalPlmns: List<String>? = null,
    val areaCode: Int? = null,
    val cellId: Long? = null,
    val physicalId: Int? = null,
    val arfcn: Int? = null,
    val bands: List<Int>? = null,
    val signalStrengthDbm: Int? = null,
    val rsrp: Int? = null,
    val rsrq: Int? = null,
    val rssi: Int? = null,
    val rssnr: Int? = null,
    val cqi: Int? = null,
    val timingAdvance: Int? = null,
    val bandwidth: Int? = null,
    val ssRsrp: Int? = null,
    val ssRsrq: Int? = null,
    val ssSinr: Int? = null,
    val csiRsrp: Int? = null,
    val csiRsrq: Int? = null,
    val csiSinr: Int? = null,
    val rscp: Int? = null,
    val ecno: Int? = null,
    val bitErrorRate: Int? = null,
    val sid: Int? = null,
    val nid: Int? = null,
    val bid: Int? = null,
    val lat: Double? = null,
    val lon: Double? = null
) {
    /**
     * Prints one line per group, and only for groups with at least one non-null value, except RAT
     * Type and Signal Strength, which always print. The extended block is picked by an exact,
     * case-sensitive match on type, so any other value gets no extended block.
     */
    override fun toString(): String {
        return buildString {
            appendLine("CellInformation {")

            // Core Identity & Capabilities
            appendLine("  RAT Type: $type")
            // Empty strings are still non-null, so an empty alphal still adds "Name: " to the
            // line.
            val operatorName = listOfNotNull(
                alphal?.let { "Name: $it" },
                alphas?.let { "Short: $it" },
                mcc?.let { "MCC: $it" },
                mnc?.let { "MNC: $it" }
            ).joinToString(", ")
            if (operatorName.isNotEmpty()) appendLine("  Operator: $operatorName")
            val identity = listOfNotNull(
                cellId?.let { "CellID: $it" },
                areaCode?.let { "AreaCode: $it" },
                physicalId?.let { "PhysID: $it" },
                arfcn?.let { "ARFCN: $it" }
            ).joinToString(", ")
            if (identity.isNotEmpty()) {
                appendLine("  Identity: $identity")
            }
            // Bandwidth is in kHz and uses integer division, so 1400 becomes "1MHz" and 500
            // becomes "0MHz". An empty bands list is dropped, the same as null.
            val radio = listOfNotNull(
                bands?.takeIf { it.isNotEmpty() }?.let { "Bands: $it" },
                bandwidth?.let { "BW: ${it / 1000}MHz" }
            ).joinToString(", ")
            if (radio.isNotEmpty()) appendLine("  Radio: $radio")
            // This line always prints. A null value shows as "N/A dBm".
            appendLine("  Signal Strength: ${signalStrengthDbm ?: "N/A"} dBm")

            // Technology-Specific Extended metrics
            when (type) {
                "LTE" -> {
                    val lte = listOfNotNull(
                        rsrp?.let { "RSRP: $it dBm" },
                        rsrq?.let { "RSRQ: $it dB" },
                        rssi?.let { "RSSI: $it dBm" },
                        rssnr?.let { "SNR: $it dB" },
                        cqi?.let { "CQI: $it" },
                        timingAdvance?.let { "TA: $it" }
                    ).joinToString(", ")
                    if (lte.isNotEmpty()) appendLine("  LTE Detail: $lte")
                }
                "NR" -> {
                    val ss = listOfNotNull(
                        ssRsrp?.let { "RSRP: $it dBm" },
                        ssRsrq?.let { "RSRQ: $it dB" },
                        ssSinr?.let { "SINR: $it dB" }
                    ).joinToString(", ")
                    if (ss.isNotEmpty()) appendLine("  5G SS (Coverage): $ss")
                    val csi = listOfNotNull(
                        csiRsrp?.let { "RSRP: $it dBm" },
                        csiRsrq?.let { "RSRQ: $it dB" },
                        csiSinr?.let { "SINR: $it dB" }
                    ).joinToString(", ")
                    if (csi.isNotEmpty()) appendLine("  5G CSI (Data): $csi")
                }
                "WCDMA", "TD-SCDMA" -> {
                    // physicalId also appears as PhysID in the Identity line. Here the same value
                    // is labelled PSC for WCDMA and CPID for TD-SCDMA.
                    val idLabel = if (type == "WCDMA") "PSC" else "CPID"
                    val threeG = listOfNotNull(
                        rscp?.let { "RSCP: $it dBm" },
                        ecno?.let { "Ec/No: $it dB" },
                        physicalId?.let { "$idLabel: $it" }
                    ).joinToString(", ")
                    if (threeG.isNotEmpty()) appendLine("  3G Detail: $threeG")
                }
                "GSM" -> {
                    // For GSM, physicalId is shown as BSIC.
                    val twoG = listOfNotNull(
                        bitErrorRate?.let { "BER (RxQual): $it" },
                        physicalId?.let { "BSIC: $it" }
                    ).joinToString(", ")
                    if (twoG.isNotEmpty()) appendLine("  2G Detail: $twoG")
                }
                "CDMA" -> {
                    // CDMA reuses the rssi field that the LTE block also reads. Only the label
                    // context differs.
                    val cdma = listOfNotNull(
                        sid?.let { "SID: $it" },
                        nid?.let { "NID: $it" },
                        bid?.let { "BID: $it" },
                        rssi?.let { "RSSI: $it dBm" }
                    ).joinToString(", ")
                    if (cdma.isNotEmpty()) appendLine("  CDMA Detail: $cdma")
                    // The tower location prints only when both coordinates are present. A lone lat
                    // or lon is never shown.
                    if (lat != null && lon != null) {
                        appendLine("  Tower Loc: Lat=$lat, Lon=$lon")
                    }
                }
            }

            // additionalPlmns is a val, so the null check smart-casts it for joinToString, which
            // uses ", " as its separator.
            if (!additionalPlmns.isNullOrEmpty()) {
                appendLine("  Shared PLMNs: ${additionalPlmns.joinToString()}")
            }

            // append, not appendLine, so the result has no trailing newline.
            append("}")
        }
    }
}
