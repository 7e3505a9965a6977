package com.bradania.android.sdk.Models.Config;

import android.content.Context;

/**
 * Passive measurement settings: how long a passive session may run (seconds, on battery and
 * while charging), how many samples a day are wanted, and the upload limit.
 */
public class PassiveMeasurement {
    public Integer maxWorkerSessionTime;
    public Integer maxWorkerSessionTimeInCharging;
    public int samplesPerDay = 10;
    public float maxSendLimitMB = 100.0F;

    public int getMaxWorkerSessionTime(Context context) {
        return maxWorkerSessionTime != null ? maxWorkerSessionTime : 540;
    }

    public int getMaxWorkerSessionTimeInCharging(Context context) {
        return maxWorkerSessionTimeInCharging != null ? maxWorkerSessionTimeInCharging : getMaxWorkerSessionTime(context);
    }
}
