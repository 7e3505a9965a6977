/*
 * Supplies a suspend edit block that copies a counter's value into one of the indexed time keys.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

import kotlin.jvm.internal.Ref

internal class TimesEdit(private val index: Int, private val counter: Ref.IntRef): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // The counter is read when the edit runs, not at construction; an index outside timeKeys
        // throws.
        preferences[SharedSettingsRepository.timeKeys[index]] = counter.element
    }
}
