package sdk.data.enums.mobile

enum class NetworkType(val label: String) {
    /**
     * GPRS — 2G technology
     */
    GPRS("GPRS"),

    /**
     * EDGE — 2G technology
     */
    EDGE("EDGE"),

    /**
     * UMTS: Universal Mobile Telecommunications System
     */
    UMTS("UMTS"),

    /**
     * HSDPA: High Speed Downlink Packet Access
     */
    HSDPA("HSDPA"),

    /**
     * HSUPA: High Speed Uplink Packet Access
     */
    HSUPA("HSUPA"),

    /**
     * HSPA: Refers to HSDPA + HSUPA
     */
    HSPA("HSPA"),

    /**
     * CDMA: Code Division Multiple Access
     */
    CDMA("CDMA"),

    /**
     * EVDO_0: Evolution-Data Optimized (EV-DO) Rev 0
     */
    EVDO_0("CDMA - EvDo rev. 0"),

    /**
     * EVDO_A: Evolution-Data Optimized (EV-DO) Rev A
     */
    EVDO_A("CDMA - EvDo rev. A"),

    /**
     * EVDO_B: Evolution-Data Optimized (EV-DO) Rev B
     */
    EVDO_B("CDMA - EvDo rev. B"),

    /**
     * 1xRTT: Radio Transmission Technology
     */
    X1xRTT("CDMA - 1xRTT"),

    /**
     * iDEN: Integrated Digital Enhanced Network (2G)
     */
    IDEN("iDEN"),

    /**
     * LTE: Long Term Evolution
     */
    LTE("LTE"),

    /**
     * eHRPD: Evolved High Rate Packet Data
     */
    EHRPD("CDMA - eHRPD"),

    /**
     * HSPA+: Evolved High Speed Packet Access
     */
    HSPAP("HSPA+"),

    /**
     * GSM: Global System for Mobile (2G Standard)
     */
    GSM("GSM"),

    /**
     * TD-SCDMA: Time Division Synchronous Code Division Multiple Access
     */
    TD_SCDMA("TD_SCDMA"),

    /**
     * IWLAN: Interworking Wireless LAN
     */
    IWLAN("IWLAN"),

    /**
     * LTE_CA: LTE carrier aggregation
     */
    LTE_CA("LTE_CA"),

    /**
     * 5G NSA: 5th Generation of Mobile Network — Non-Standalone
     */
    NR_5G_NSA("5G NSA"),

    /**
     * 5G SA: 5th Generation of Mobile Network — Standalone
     */
    NR_5G_SA("5G SA"),

    /**
     * UNKNOWN: unknown network type
     */
    UNKNOWN("UNKNOWN")
    /**
     * The semicolon ends the constant list and is required because the companion object follows.
     */
    ;

    companion object {
        /**
         * Converts an Android network type int to the corresponding [NetworkType].
         *
         * @param type the int value returned by Android's network type APIs
         * @return the corresponding [NetworkType], or [UNKNOWN] if not recognized
         */
        fun fromInt(type: Int): NetworkType = when (type) {
            // Branch order does not matter here, because every key is a distinct constant. 20 maps
            // to NR_5G_SA, and NR_5G_NSA is produced only by fromOverrideNetworkType. Zero,
            // negatives and any unlisted int give UNKNOWN.
            1 -> GPRS
            2 -> EDGE
            3 -> UMTS
            4 -> CDMA
            5 -> EVDO_0
            6 -> EVDO_A
            7 -> X1xRTT
            8 -> HSDPA
            9 -> HSUPA
            10 -> HSPA
            11 -> IDEN
            13 -> LTE
            12 -> EVDO_B
            14 -> EHRPD
            15 -> HSPAP
            16 -> GSM
            17 -> TD_SCDMA
            18 -> IWLAN
            19 -> LTE_CA
            20 -> NR_5G_SA
            else -> UNKNOWN
        }

        /**
         * Converts an Android OverrideNetworkType int to the corresponding [NetworkType].
         *
         * @param overrideType the override network type int from
         *                     TelephonyDisplayInfo.getOverrideNetworkType()
         * @return the corresponding [NetworkType] for LTE_CA, 5G NSA or 5G SA, or [UNKNOWN] if not recognized
         */
        fun fromOverrideNetworkType(overrideType: Int): NetworkType {
            // Branches are checked in order. 5 matches the SA branch first, so the 3..5 range only
            // catches 3 and 4. For example, 1 and 2 give LTE_CA, 4 gives NR_5G_NSA, 5 gives
            // NR_5G_SA, and 6 gives UNKNOWN.
            return when (overrideType) {
                1 -> LTE_CA
                2 -> LTE_CA
                // 5G SA
                5 -> NR_5G_SA
                // 5G NSA
                in 3..5 -> NR_5G_NSA
                else -> UNKNOWN
            }
        }

        /**
         * Returns the network generation bucket for the given [NetworkType].
         *
         * @param networkType the [NetworkType] to categorise
         * @return one of "2G", "3G", "4G", "5G", or "UNKNOWN"
         */
        fun getNetworkGeneration(networkType: NetworkType): String {
            // This when is an expression over the enum, so it must cover every constant. Adding a
            // constant without a branch here will not compile.
            return when (networkType) {
                GPRS, EDGE, CDMA, X1xRTT, IDEN, GSM -> "2G"
                UMTS, EVDO_0, EVDO_A, EVDO_B, HSDPA, HSUPA, HSPA, HSPAP, EHRPD, TD_SCDMA -> "3G"
                LTE, IWLAN, LTE_CA -> "4G"
                NR_5G_NSA, NR_5G_SA -> "5G"
                UNKNOWN -> "UNKNOWN"
            }
        }
    }

    /**
     * Labels can differ from names; EVDO_0 prints "CDMA - EvDo rev. 0". Because of this,
     * valueOf(toString()) throws IllegalArgumentException for such constants, and parsing back
     * must use the name.
     */
    override fun toString(): String = label
}
