/*
 * Undoes saveImage: empties lastImg and sets the generalImg flag back to 0.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.resetImage() {
    this[SharedSettingsRepository.lastImg] = ""
    this[SharedSettingsRepository.generalImg] = 0
}
