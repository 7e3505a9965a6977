/*
 * Stores the auth token together with the current wall-clock time in milliseconds, so authTime
 * marks when it was saved.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setAuthTokenSession(token: String) {
    this[SharedSettingsRepository.authToken] = token
    this[SharedSettingsRepository.authTime] = System.currentTimeMillis()
}
