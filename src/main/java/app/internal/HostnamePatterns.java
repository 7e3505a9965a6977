package app.internal;

import java.util.regex.Pattern;

/**
 * Host name shapes: IP_ADDRESS matches an IPv4 or IPv6 literal.
 */
public final class HostnamePatterns {
    public static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
}
