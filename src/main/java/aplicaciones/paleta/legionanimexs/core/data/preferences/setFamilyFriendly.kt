/*
 * Writes the familyFriendly flag into the mutable preferences, replacing whatever value it held.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setFamilyFriendly(enabled: Boolean) {
    this[SharedSettingsRepository.familyFriendly] = enabled
}
