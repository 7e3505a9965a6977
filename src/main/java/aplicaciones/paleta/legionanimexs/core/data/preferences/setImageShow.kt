/*
 * Writes the show flag to the imageShow preference, overwriting the previous value.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setImageShow(show: Boolean) {
    this[SharedSettingsRepository.imageShow] = show
}
