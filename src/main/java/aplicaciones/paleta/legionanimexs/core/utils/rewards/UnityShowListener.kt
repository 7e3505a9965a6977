package aplicaciones.paleta.legionanimexs.core.utils.rewards

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityShowListener() : IUnityAdsShowListener {

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {

        if (state ==  UnityAds.UnityAdsShowCompletionState.COMPLETED){
            throw NullPointerException()

        }else
        throw NullPointerException()
    }

    // Notify the application the ad has started.
    override fun onUnityAdsShowStart(
        placementId: String?
    ) {

    }

    // Notify the application the ad is clicked.
    override fun onUnityAdsShowClick(
        placementId: String?
    ) {
    }

    // Notify the app of an error.
    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        throw NullPointerException()
    }

}
