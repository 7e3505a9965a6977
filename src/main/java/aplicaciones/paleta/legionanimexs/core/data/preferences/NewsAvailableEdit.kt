/*
 * Supplies a suspend edit block that stores the given string under the shared news key.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal class NewsAvailableEdit(private val newsAvailable : String): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Every instance writes to this one entry, so the last edit applied wins.
        preferences[SharedSettingsRepository.news] = newsAvailable
    }
}
