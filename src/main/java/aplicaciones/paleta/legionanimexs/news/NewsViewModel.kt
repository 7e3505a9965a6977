/*
 * Decides whether to load an interstitial ad on the News screen. showAd runs at most once per view
 * model while adShown is still true: it asks settings.reviewTimes(1, true) and loads the ad only
 * when the pair's first value is true.
 */
package aplicaciones.paleta.legionanimexs.news

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class NewsViewModel @Inject constructor(
    val settings: SharedSettingsRepository,
): ViewModel(){
    /**
     * Set from outside after construction; while it is null, showAd still clears adShown but loads
     * nothing.
     */
    var adsManager: UnityAdsManager? = null
    val adShown = mutableStateOf(true)

    fun showAd(){
        viewModelScope.launch {
            if(!adShown.value) return@launch
            val review = settings.reviewTimes(1, true)
            if(review.first) adsManager?.loadInterstitial()
            // Cleared whatever review.first was, so later calls return before reaching the
            // settings repository.
            adShown.value = false
        }
    }
}
