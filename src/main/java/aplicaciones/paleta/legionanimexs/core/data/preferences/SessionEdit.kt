/*
 * Records a signed-in session in one edit: it stores the user id and both tokens, forces the guest
 * flag to false, and writes the tier only when a usable value is given.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

import kotlin.text.isNullOrBlank

internal class SessionEdit(private val userId: Int, private val accessToken: String, private val refreshToken: String, private val extraValue: String?): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SharedSettingsRepository.userId] = userId
        preferences[SharedSettingsRepository.accessToken] = accessToken
        preferences[SharedSettingsRepository.refreshToken] = refreshToken
        // Clearing the guest flag alongside the tokens keeps them consistent within the same edit.
        preferences[SharedSettingsRepository.isGuest] = false
        // The tier is only overwritten when a non-blank value is given
        if (!extraValue.isNullOrBlank()) {
            // The isNullOrBlank contract smart-casts extraValue to a non-null String here.
            preferences[SharedSettingsRepository.tier] = extraValue
        }
    }
}
