package com.bradania.android.sdk.Models.Config;

import android.content.Context;

import java.util.List;

/**
 * The configuration the SDK's server sends: settings, the launch job, the measurement jobs and
 * the per-app rules on location and mobile data.
 */
public class Config {
    public Settings settings;
    public List<LaunchJob> launchJobs;
    public List<Job> jobs;
    public Integer minBatteryPercent;
    public Long maxMobileMB;
    public List<MaxMobileMBPerApp> maxMobileMBPerApp;
    public List<String> useLastSystemLocationApps;
    public List<String> indoorDisabledApps;
    public List<String> locationOptionalApps;
    public List<String> optionalLocationCountries;
    /**
     * The video the video test (BradaniaSDK.startYoutubeTest) plays.
     */
    public String videoTestUrl;

    public Settings getSettings() {
        return settings;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    /**
     * Without a limit in the config, mobile data counts as unlimited.
     */
    public Long getMaxMobileMB() {
        return maxMobileMB != null ? maxMobileMB : Long.MAX_VALUE;
    }

    public List<MaxMobileMBPerApp> getMaxMobileMBPerApp() {
        return maxMobileMBPerApp;
    }

    /**
     * The launch job for this app: the one naming its package, else the one naming none.
     */
    public LaunchJob getLaunchJob(Context context) {
        if (launchJobs == null) {
            return null;
        }
        LaunchJob common = null;
        for (LaunchJob job : launchJobs) {
            if (job.appId == null) {
                common = job;
            } else if (job.appId.contentEquals(context.getPackageName())) {
                return job;
            }
        }
        return common;
    }

    public boolean isUseLastSystemLocation(String packageName) {
        return contains(useLastSystemLocationApps, packageName);
    }

    public boolean isIndoorDisabled(String packageName) {
        return contains(indoorDisabledApps, packageName);
    }

    public boolean isLocationOptional(String packageName) {
        return contains(locationOptionalApps, packageName);
    }

    public boolean isOptionalLocationAllowedByCountry(String countryCode) {
        if (optionalLocationCountries == null || optionalLocationCountries.isEmpty()) {
            return true;
        }
        for (String country : optionalLocationCountries) {
            if (country.equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(List<String> packages, String packageName) {
        return packages != null && packages.contains(packageName);
    }
}
