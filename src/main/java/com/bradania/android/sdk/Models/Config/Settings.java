/*
 * Groups the general and passive measurement parts of the config; each getter returns null when
 * that part was never set.
 */
package com.bradania.android.sdk.Models.Config;

/**
 * The settings part of the config.
 */
public class Settings {
    public General general;
    public PassiveMeasurement passiveMeasurement;

    public General getGeneral() {
        return general;
    }

    public PassiveMeasurement getPassiveMeasurement() {
        return passiveMeasurement;
    }
}
