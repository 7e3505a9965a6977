package sdk.data.model.mobile

/**
 * Represents the runtime connectivity states of a SIM slot.
 */
enum class SimState {
    /** SIM is in service */
    STATE_IN_SERVICE,

    /** SIM's radio is powered off */
    STATE_POWER_OFF,

    /** SIM is out of service */
    STATE_OUT_OF_SERVICE,

    /** SIM connected to emergency services only */
    STATE_EMERGENCY_ONLY,

    /** No SIM card is inserted in the slot */
    SIM_STATE_ABSENT,

    /** SIM state is unknown */
    SIM_STATE_UNKNOWN,

    /** SIM is present, but airplane mode is active */
    SIM_STATE_PRESENT_AIRPLANE_MODE_ON,

    /** Status could not be determined or is not mapped */
    UNKNOWN
}
