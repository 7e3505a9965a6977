/*
 * Writes the current element of the reference object into the given key; both share the type T, so
 * any preference type works.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref

suspend fun <T> MutablePreferences.setModules(
    key: Preferences.Key<T>,
    modulesRef: Ref.ObjectRef<T>
) {
    this[key] = modulesRef.element
}
