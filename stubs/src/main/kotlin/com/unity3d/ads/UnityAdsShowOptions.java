// Stand-in for the Unity Ads show options (see UnityAds.java): the old code passes none.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
