package com.bradania.android.sdk.Public;

/**
 * A speed test server: its name and the base URL its download and upload paths stand under.
 */
public class Server {
    public String name;
    public String host;
    /**
     * Round trip measured by the best-server search, in ms; -1 when not measured.
     */
    public long latencyMs = -1;

    @Override
    public String toString() {
        return "Server{name='" + name + "', host='" + host + "', latencyMs=" + latencyMs + '}';
    }
}
