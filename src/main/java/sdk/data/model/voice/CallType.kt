/*
 * Lists the kinds of voice call, with NONE meaning no call.
 */
package sdk.data.model.voice

enum class CallType {
        WIFI_CALL,
        VOIP_CALL,
        REGULAR_CALL,
        NONE
    }
