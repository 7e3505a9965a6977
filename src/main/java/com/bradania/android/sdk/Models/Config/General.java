package com.bradania.android.sdk.Models.Config;

import java.util.List;

/**
 * General settings: which apps have the config or passive measurements switched off, their alarm
 * intervals, and how tests and uploads use the network.
 */
public class General {
    public List<String> configDisabledApps;
    public List<String> passiveDisabledApps;
    public List<AlarmWakeupIntervalPerApp> alarmWakeupIntervalPerApp;
    public boolean statisticsEnabled;
    public boolean sendWithoutWifi;
    public boolean testsWithWifiOnly;
    public boolean outdoorDetection;

    public boolean isConfigDisabled(String packageName) {
        return Config.contains(configDisabledApps, packageName);
    }

    public boolean isPassiveDisabled(String packageName) {
        return Config.contains(passiveDisabledApps, packageName);
    }

    public AlarmWakeupIntervalPerApp getPackageAlarmWakeupInterval(String packageName) {
        if (alarmWakeupIntervalPerApp != null) {
            for (AlarmWakeupIntervalPerApp interval : alarmWakeupIntervalPerApp) {
                if (packageName.contentEquals(interval.appId)) {
                    return interval;
                }
            }
        }
        return null;
    }
}
