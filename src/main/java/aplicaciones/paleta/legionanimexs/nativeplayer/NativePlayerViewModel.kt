package aplicaciones.paleta.legionanimexs.nativeplayer

import android.content.Context

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.prowebviews.domain.ProvidersUseCase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class NativePlayerViewModel @Inject constructor(
    val commonFunctions: UCommonFunctions,
    val settings: VideoPlayersPreferences,
    val providersUseCase: ProvidersUseCase
): ViewModel() {

    val liveData = MutableLiveData<NativePlayerModel?>()
    val isLoading = mutableStateOf(false)
    val videoInfo = mutableStateOf(VideoInfoModel(name = "", webUrl = ""))
    val isControlsVisible = mutableStateOf(true)
    val isCustomUrl = mutableStateOf(false)
    val isAllowed = mutableStateOf(false)
    val isBuffering = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    /**
     * Starts at 2, which isSupported accepts only when KindDevice.isTablet is true.
     */
    val selectedIndex = mutableIntStateOf(2)
    companion object {
        /**
         * Determine if a player is supported based on its index and device type
         *
         * @param index Index of the player
         *
         * @return True if the player is supported, false otherwise
         */
        fun isSupported(index: Int): Boolean {
            // Index 0 is accepted on every device, 1 only off tablets, 2 only on tablets; any
            // other index is rejected.
            if (index == 0) { return true }
            if (index == 1 && !KindDevice.isTablet) { return true  }
            if (index == 2 && KindDevice.isTablet) { return true  }
            return false
        }
    }
    fun getVideoInfo(): VideoInfoModel {
        return videoInfo.value
    }

    val isSheetOpen = mutableStateOf(false)
    val searchQuery = mutableStateOf("")

    fun loadUrl(url: String, custom: Boolean) {
        // copy keeps name, webUrl and the other fields, replacing only url.
        val info = getVideoInfo().copy(url = url)
        videoInfo.value = info
        isCustomUrl.value = custom
    }

    fun updateAllowed(context: Context, isAllowed: Boolean) {
        // isAllowed changes only when handleExternalPlayer returns true; otherwise the previous
        // value stays.
        if (providersUseCase.handleExternalPlayer(getVideoInfo(), context)) {
            this.isAllowed.value = isAllowed
        }
    }
}
