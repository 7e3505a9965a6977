// Stand-in for the Unity Ads SDK types the app's listeners name (no registry serves the SDK; ads
// reach the app through LevelPlay, which is served). Java, as in the SDK, so listeners may
// override with or without nullable parameters.
package com.unity3d.ads;

public final class UnityAds {
    private UnityAds() {}

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }
}
