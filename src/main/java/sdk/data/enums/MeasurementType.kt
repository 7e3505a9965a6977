/*
 * Kinds of measurement a sample records; VoiceCallSample defaults to VOICE_CALL.
 */
package sdk.data.enums

enum class MeasurementType {
    REGISTRATION,
    SPEED_TEST,
    MULTI_LATENCY_TEST,
    VOICE_CALL,
    COVERAGE,
    COLLECTION_STATS,
    UNKNOWN,
}
