package com.bradania.android.sdk.Models.Config;

/**
 * The alarm interval of one app, in seconds.
 */
public class AlarmWakeupIntervalPerApp {
    public String appId;
    public Long value;

    public Long getValue() {
        return value;
    }
}
