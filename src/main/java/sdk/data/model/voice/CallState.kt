/*
 * Enumerates call states and converts raw integer codes into them.
 */
package sdk.data.model.voice

enum class CallState(value: Int) {
    CALL_STATE_IDLE(0),
    CALL_STATE_RINGING(1),
    CALL_STATE_OFFHOOK(2),
    CALL_STATE_UNKNOWN(-1);

    companion object {
        /**
         * Codes other than 0, 1 or 2, including -1, return CALL_STATE_UNKNOWN.
         */
        fun fromInt(value: Int): CallState {
            return when (value) {
                0 -> CALL_STATE_IDLE
                1 -> CALL_STATE_RINGING
                2 -> CALL_STATE_OFFHOOK
                else -> CALL_STATE_UNKNOWN
            }
        }
    }
}
