/*
 * Implements the Unity Ads show listener: the start and click events are ignored, and show failure
 * and show completion each throw NullPointerException from the callback.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityAdsShowListener: IUnityAdsShowListener  {
    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        throw NullPointerException()
    }

    override fun onUnityAdsShowStart(placementId: String) {}

    override fun onUnityAdsShowClick(placementId: String) {}

    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
        throw NullPointerException()
    }
}
