/*
 * Supplies a suspend edit block that stores the given family-friendly password string under its
 * shared preference key when applied.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal class PasswordFamilyFriendlyEdit(private val password: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SharedSettingsRepository.passFamily] = password
    }
}
