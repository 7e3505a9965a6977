/*
 * Implements the Unity Ads load listener and receives each load result with its placement id; a
 * successful load is handled only for the placement id "rewardedVideo".
 */
package aplicaciones.paleta.legionanimexs.core.utils.rewards

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

class UnityLoadListener() : IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(
        placementId: String?
    ) {
        if (placementId == "rewardedVideo") {
            throw NullPointerException()
        }

    }
    override fun onUnityAdsFailedToLoad(
        placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?
    ) {
        throw NullPointerException()
    }

}
