// Stand-in for the Unity Ads show operation (no registry serves the SDK, see com.unity3d.ads.UnityAds):
// the listener a show tells of its start, click, failure and completion.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.IUnityAdsShowListener;

public class ShowOperationState {
    public final String placementId;
    public final IUnityAdsShowListener listener;

    public ShowOperationState(String placementId, IUnityAdsShowListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }
}
