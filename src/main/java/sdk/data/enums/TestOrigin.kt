/*
 * Marks a test as started in the foreground or the background.
 */
package sdk.data.enums

enum class TestOrigin {
    FOREGROUND,
    BACKGROUND,
}
