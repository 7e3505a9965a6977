package sdk.data.enums.mobile

/**
 * Enum representing the service state of the network.
 *
 * @property label the display label of the enum
 */
enum class ServiceStatus(val label: String) {
    /**
     * Normal operation condition.
     * Phone is registered with an operator either on home network or roaming network.
     */
    IN_SERVICE("In Service"),

    /**
     * Phone is not registered with any operator for calls, SMS or other services.
     */
    OUT_OF_SERVICE("Out of Service"),

    /**
     * The device can be used for emergency calls only.
     */
    EMERGENCY_ONLY("Emergency Only"),

    /**
     * Device has been explicitly powered off and is unusable.
     */
    POWER_OFF("Power Off"),

    /**
     * Unknown state.
     */
    UNKNOWN("Unknown");

    /**
     * Labels contain spaces, such as "In Service", so toString output cannot be passed to valueOf.
     * Use the constant name when storing or parsing.
     */
    companion object {
        /**
         * Converts an integer value to the corresponding [ServiceStatus] enum.
         *
         * Valid values:
         * - 0 = IN_SERVICE (device is registered to an operator's service)
         * - 1 = OUT_OF_SERVICE (device is not currently registered to a PLMN)
         * - 2 = EMERGENCY_ONLY (device is not currently registered to a PLMN but can make emergency calls)
         * - 3 = POWER_OFF (device is explicitly powered off and is unusable)
         * - Everything else or null = UNKNOWN (device is in an unknown state)
         */
        fun fromInt(state: Int?): ServiceStatus {
            // 0 means IN_SERVICE, not unknown, so a caller that defaults a missing state to 0
            // reports the device as in service. Null, negatives and values from 4 upward give
            // UNKNOWN. For example, 3 becomes POWER_OFF and 7 becomes UNKNOWN.
            return when (state) {
                0 -> IN_SERVICE
                1 -> OUT_OF_SERVICE
                2 -> EMERGENCY_ONLY
                3 -> POWER_OFF
                else -> UNKNOWN
            }
        }
    }

    /**
     * Returns the label of the service status for display purposes.
     */
    override fun toString(): String = label
}
