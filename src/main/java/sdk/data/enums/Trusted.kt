/*
 * Three trust states; one marks trust gained right after a sync.
 */
package sdk.data.enums

enum class Trusted {
    ALREADY_TRUSTED,
    JUST_SYNCED_AND_TRUSTED,
    NOT_TRUSTED,
}
