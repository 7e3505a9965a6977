package com.bradania.android.sdk.Models.Config;

/**
 * One test command: "key=value|" pairs, run only on the given connection type ("mobile" or
 * "wifi") when one is set.
 */
public class Command {
    public String id;
    public String command;
    public String connectionType;

    public String getId() {
        return id;
    }

    public String getCommand() {
        return command;
    }

    public String getConnectionType() {
        return connectionType;
    }
}
