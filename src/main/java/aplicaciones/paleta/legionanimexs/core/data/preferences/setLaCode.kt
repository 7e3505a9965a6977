/*
 * Stores the given code string under the laCode key, replacing any earlier code.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setLaCode(code: String) {
    this[SharedSettingsRepository.laCode] = code
}
