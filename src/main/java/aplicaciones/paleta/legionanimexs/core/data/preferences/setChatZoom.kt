/*
 * Writes whether chat zoom is enabled to the chatZoom preference key.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setChatZoom(enabled: Boolean) {
    this[SharedSettingsRepository.chatZoom] = enabled
}
