/*
 * Implements the Unity Ads load listener: the loaded callback and the failed-to-load callback,
 * which receives an error and message, each throw NullPointerException.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

class UnityAdsLoadListener: IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(placementIdLocal: String) {
        throw NullPointerException()
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        throw NullPointerException()
    }
}
