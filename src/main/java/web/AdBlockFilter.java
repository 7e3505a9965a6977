package web;

import android.net.Uri;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The hosts whose requests a web page screen answers with nothing. A host is blocked when it or
 * one of its parent domains is in the list; the list holds what the app adds to it.
 */
public final class AdBlockFilter {
    public static final Set<String> blockedHosts = new HashSet<>();

    public static boolean isBlocked(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        while (true) {
            if (blockedHosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }
}
