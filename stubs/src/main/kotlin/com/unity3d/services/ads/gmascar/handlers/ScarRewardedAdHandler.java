// Stand-in for the Unity Ads SCAR (AdMob bridge) rewarded handler (no registry serves the SDK, see
// com.unity3d.ads.UnityAds): the SDK hands one to its SCAR adapter, which tells it an ad's events.
package com.unity3d.services.ads.gmascar.handlers;

public interface ScarRewardedAdHandler {
    void onAdLoaded();

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
