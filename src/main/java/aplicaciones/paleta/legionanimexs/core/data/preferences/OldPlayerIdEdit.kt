/*
 * Supplies a suspend edit block that saves the given string under the shared old player id key.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal class OldPlayerIdEdit(private val oldPlayerId : String): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // This overwrites any earlier value.
        preferences[SharedSettingsRepository.oldPlayerId] = oldPlayerId
    }
}
