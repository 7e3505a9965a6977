/*
 * Stores the levelPlayId argument under the key named playId, replacing any stored value.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setLevelPlayId(levelPlayId: String) {
    this[SharedSettingsRepository.playId] = levelPlayId
}
