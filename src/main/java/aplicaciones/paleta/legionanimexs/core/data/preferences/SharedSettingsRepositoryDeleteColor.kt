/*
 * Removes the single string preference named by key; an absent key leaves the preferences
 * unchanged.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun deleteColorPreference(preferences: MutablePreferences, key: String) {
    preferences.remove(stringPreferencesKey(key))
}
