/*
 * Writes the iam state into the given preferences: newsAvailable becomes "0", iamFlag 1, and
 * imageShow false only on older SDKs.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import android.os.Build

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun doIamPreferences(preferences: MutablePreferences) {
    preferences[SharedSettingsRepository.newsAvailable] = "0"

    preferences[SharedSettingsRepository.iamFlag] = 1
    // SDK 31 is Android 12; from 31 upward imageShow keeps its stored value.
    if (Build.VERSION.SDK_INT < 31) {
        preferences[SharedSettingsRepository.imageShow] = false
    }
}
