package com.bradania.android.sdk.Models.Config;

/**
 * The mobile data limit of one app, in MB.
 */
public class MaxMobileMBPerApp {
    public String appId;
    public Long limit;

    public String getAppId() {
        return appId;
    }

    public Long getLimit() {
        return limit;
    }
}
