package sdk.data.enums

/**
 * App standby bucket of the app.
 */
enum class StandbyBucket {
    /**
     * Values follow the app standby buckets; UNKNOWN covers anything not listed.
     */
    ACTIVE,
    EXEMPTED,
    WORKING_SET,
    FREQUENT,
    RARE,
    RESTRICTED,
    NEVER,
    UNKNOWN,
}
