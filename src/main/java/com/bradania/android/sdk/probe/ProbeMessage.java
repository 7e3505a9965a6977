package com.bradania.android.sdk.probe;

/**
 * A message to the SDK's logger: its text, category ("logc") and whether it goes out at once.
 */
public class ProbeMessage {
    public String message;
    public String category;
    public boolean urgent;
}
