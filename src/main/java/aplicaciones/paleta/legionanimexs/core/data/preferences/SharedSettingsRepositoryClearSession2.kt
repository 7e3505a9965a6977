/*
 * Removes the stored kind, email, token, authToken, authTime and tier from the given preferences
 * and marks the session as guest.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun clearSessionPreferences(preferences: MutablePreferences) {
    preferences.remove(SharedSettingsRepository.kind)
    preferences.remove(SharedSettingsRepository.email)
    preferences.remove(SharedSettingsRepository.token)
    preferences.remove(SharedSettingsRepository.authToken)
    preferences.remove(SharedSettingsRepository.authTime)
    preferences.remove(SharedSettingsRepository.tier)

    // This is written even when none of the removed keys were present.
    preferences[SharedSettingsRepository.isGuest] = true
}
