package sdk.data.enums.mobile

/**
 * Enum representing the duplex communication mode of the network.
 *
 * The duplex mode indicates whether network resources are divided in the frequency domain
 * or time domain for uplink and downlink traffic.
 *
 * @property label the display label of the enum
 */
enum class DuplexMode(val label: String) {
    /**
     * Unknown mode.
     */
    UNKNOWN("Unknown"),

    /**
     * Frequency Division Duplexing. Frequency band is divided between up and down links.
     */
    FDD("FDD"),

    /**
     * Time Division Duplexing. Same frequency band used for both up and down links.
     */
    TDD("TDD");

    /**
     * toString returns the label, so string templates show "FDD" and not the constant name.
     */
    companion object {
        /**
         * Converts an integer value to the corresponding [DuplexMode] enum.
         *
         * Valid values:
         * - 1 = FDD (Frequency Division Duplexing)
         * - 2 = TDD (Time Division Duplexing)
         * - Everything else or null = UNKNOWN
         */
        fun fromInt(mode: Int?): DuplexMode {
            // Null, zero and any value other than 1 or 2 give UNKNOWN, so this never throws. For
            // example, 0 becomes UNKNOWN and 2 becomes TDD.
            return when (mode) {
                1 -> FDD
                2 -> TDD
                else -> UNKNOWN
            }
        }
    }

    /**
     * Returns the label of the duplex mode for display purposes.
     */
    override fun toString(): String = label
}
