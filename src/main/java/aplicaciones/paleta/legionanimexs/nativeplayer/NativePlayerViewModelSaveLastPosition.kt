/*
 * Saves a playback position asynchronously to the settings on the view model's scope.
 */
package aplicaciones.paleta.legionanimexs.nativeplayer

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

fun NativePlayerViewModel.saveLastPosition(position: Long) {
    viewModelScope.launch {
        settings.setMinuteLastVideo(position)
    }
}
