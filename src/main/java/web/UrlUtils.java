package web;

import java.util.Locale;

/**
 * Addresses in one form for comparing: trimmed, lower-case scheme and host, http(s) added when
 * missing.
 */
public final class UrlUtils {
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (!trimmed.contains("://")) {
            trimmed = "http://" + trimmed;
        }
        int start = trimmed.indexOf("://") + 3;
        int end = trimmed.indexOf('/', start);
        if (end < 0) {
            end = trimmed.length();
        }
        return trimmed.substring(0, end).toLowerCase(Locale.ROOT) + trimmed.substring(end);
    }
}
