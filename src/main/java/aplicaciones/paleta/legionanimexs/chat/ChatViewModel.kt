/*
 * Holds state for the chat screen. In init it reads the box tag and the zoom preference from the
 * settings repository and builds chatUrl by adding the tag to chatBaseUrl. showAd is called from
 * the screen's WebView update and tries an interstitial only until its first run finishes.
 */
package aplicaciones.paleta.legionanimexs.chat

import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ChatViewModel @Inject constructor(
    val settingsRepository: SharedSettingsRepository
) : ViewModel() {
    /**
     * Nothing in this class assigns it, and while it is null showAd skips the interstitial.
     */
    var unityAdsManager: UnityAdsManager? = null
    val fullZoom = mutableStateOf(false)
    val zoomLevel = mutableStateOf("100%")
    val boxTag = mutableStateOf("")
    val chatUrl = mutableStateOf("")
    val chatBaseUrl = "https://www4.cbox.ws/box/?boxid=BOX_ID&boxtag="

    init {
        viewModelScope.launch {
            // The stored value has the form "<prefix>|<boxTag>"
            settingsRepository.getModules(24).let { v ->
                if (!TextUtils.isEmpty(v) && v.contains("|")) {
                    // For example, "x|abc" gives boxTag "abc" and chatUrl equal to chatBaseUrl
                    // plus "abc". "x|" gives an empty tag, so chatUrl equals chatBaseUrl and the
                    // screen hides the WebView. Any segments after the second are dropped.
                    boxTag.value = v.split("|")[1]; chatUrl.value = "$chatBaseUrl${boxTag.value}"
                }
            }
            fullZoom.value = settingsRepository.getChatZoom()
            // true gives "100%" and false gives "450".
            zoomLevel.value = if (fullZoom.value) "100%" else "450"
        }
    }

    /**
     * It starts true, and showAd sets it to false once its first run finishes, whether or not an
     * ad was loaded.
     */
    val adPending = mutableStateOf(true)
    fun showAd() {
        viewModelScope.launch {
            if (!adPending.value) return@launch
            // Only the first element of the returned pair decides whether an interstitial is
            // loaded.
            val (reviewed, _) = settingsRepository.reviewTimes(1, true)
            if (reviewed) unityAdsManager?.loadInterstitial()
            adPending.value = false
        }
    }
}
