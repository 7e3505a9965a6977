/*
 * Supplies a suspend edit block for MutablePreferences that switches off one Boolean flag, with
 * the key chosen by the caller.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class AlertInstructionsEdit(private val alertKey: Preferences.Key<Boolean>) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Only false is ever written, so running the edit again leaves the same state.
        preferences[alertKey] = false
    }
}
