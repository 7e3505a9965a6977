/*
 * Stores the report integer under the requestLocation key, overwriting the previous value.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setLocationReport(report: Int) {
    this[SharedSettingsRepository.requestLocation] = report
}
