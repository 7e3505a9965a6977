/*
 * Sets isGuest to true; it takes no argument, so it never clears the flag.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setGuest() {
    this[SharedSettingsRepository.isGuest] = true
}
