/*
 * Records imageUrl as lastImg and sets generalImg to 1; resetImage sets these back to empty and 0.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.saveImage(imageUrl: String) {
    this[SharedSettingsRepository.lastImg] = imageUrl
    this[SharedSettingsRepository.generalImg] = 1
}
