package com.bradania.android.sdk.Models.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands run when the SDK starts: all of them ("all") or one at random, on a share of the
 * launches, in the listed countries.
 */
public class LaunchJob {
    public String appId;
    public List<Command> commands = new ArrayList<>();
    public String launchMode;
    public Double launchFrequency;
    public List<String> countries;
}
