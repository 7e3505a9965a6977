/*
 * Supplies a suspend edit block that turns a profile into JSON with the supplied Gson and saves
 * that string under the shared profile key.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel

import com.google.gson.Gson

/**
 * Nothing is serialized at construction; the JSON is built each time invoke runs.
 */
internal class ProfileEdit(private val gson: Gson, private val profile: UserApiModel): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // The profile is stored as its JSON form
        preferences[SharedSettingsRepository.profile] = gson.toJson(profile)
    }
}
