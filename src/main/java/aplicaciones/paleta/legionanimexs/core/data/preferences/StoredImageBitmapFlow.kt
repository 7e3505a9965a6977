/*
 * Turns each preference snapshot from upstream into one Bitmap emission by Base64-decoding the
 * string under LAST_IMG, so collectors get a new image, or null, on every preferences change.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps stored preferences to the Base64-encoded image decoded as a Bitmap (null when absent).
class StoredImageBitmapFlow(
    private val upstream: Flow<Preferences>
) : Flow<Bitmap?> {

    /**
     * This flow is cold: every collector runs its own upstream collection and its own decoding.
     */
    override suspend fun collect(collector: FlowCollector<Bitmap?>) {
        upstream.collect { preferences ->
            val base64Image = preferences[SharedSettingsRepository.LAST_IMG]

            val bitmap = base64Image?.let {
                val decodedBytes = Base64.decode(it, Base64.DEFAULT)
                // Bytes that are not a decodable image also yield null.
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            }

            collector.emit(bitmap)
        }
    }
}
