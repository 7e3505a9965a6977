package com.bradania.android.sdk.Public;

/**
 * How long each phase of a speed test runs, and how many pings measure the latency.
 */
public class SpeedTestOptions {
    public int downloadSeconds = 10;
    public int uploadSeconds = 10;
    public int pingCount = 5;
}
