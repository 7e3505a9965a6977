package com.bradania.android.sdk.helpers;

/**
 * The user's answer to the data collection policies as the SDK last read it at init
 * (BradaniaSDK.isGDPR stores it); null before.
 */
public final class ConsentHolder {
    public static volatile Boolean consent = null;

    private ConsentHolder() {
    }
}
