/*
 * Stores a color string under a string key made from keyName, overwriting any earlier value for
 * that name.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

suspend fun MutablePreferences.saveColor(keyName: String, color: String) {
    val key = stringPreferencesKey(keyName)
    this[key] = color
}
