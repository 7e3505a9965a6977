/*
 * Writes the given flag to the automaticSeen preference, replacing any earlier value.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setAutomaticSeen(seen: Boolean) {
    this[SharedSettingsRepository.automaticSeen] = seen
}
