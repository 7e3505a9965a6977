/*
 * Supplies a suspend edit block that saves the given player id string under the shared player id
 * key.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal class PlayerIdEdit(private val playerId : String): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // This replaces any earlier value.
        preferences[SharedSettingsRepository.playerId] = playerId
    }
}
