package web;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Addresses in one form for comparing: trimmed, lower-case scheme and host.
 */
public final class UrlUtils {
    /**
     * Throws for an address that does not parse as a URL (no or an unknown scheme, a bad port).
     */
    public static String normalize(String url) throws MalformedURLException {
        String trimmed = url.trim();
        new URL(trimmed);
        int start = trimmed.indexOf("://") + 3;
        int end = start;
        while (end < trimmed.length() && "/?#".indexOf(trimmed.charAt(end)) < 0) {
            end++;
        }
        return trimmed.substring(0, end).toLowerCase(Locale.ROOT) + trimmed.substring(end);
    }
}
