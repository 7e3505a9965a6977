/*
 * Checks that a server certificate covers the host being connected to, using only its subject
 * alternative names. verify takes the first peer certificate. matchesHostname compares an IP
 * address literally against IP entries, and a host name against DNS entries through
 * verifyHostname, which allows one leading wildcard label. An unverified session gives false, and
 * a certificate whose names cannot be parsed yields no names.
 */
package app.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.internal.HostnamePatterns;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.internal.HostnamePatterns;

public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    public static List<String> allSubjectAltNames(X509Certificate x509Certificate) {
        // Type 7 is an IP address entry and type 2 a DNS name, as in X.509 GeneralName; IP entries
        // come first in the result.
        List<String> altIpaddrs = subjectAltNames(x509Certificate, 7);
        List<String> altDnsNames = subjectAltNames(x509Certificate, 2);
        List<String> altNames = new ArrayList<>(altIpaddrs.size() + altDnsNames.size());
        altNames.addAll(altIpaddrs);
        altNames.addAll(altDnsNames);
        return altNames;
    }

    public static List<String> subjectAltNames(X509Certificate x509Certificate, int i) {
        List<String> names = new ArrayList<>();
        try {
            Collection<?> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (Object nextObject : subjectAlternativeNames) {
                List<?> entry = (List<?>) nextObject;
                // Each entry is a list whose first item is the type and second the value; entries
                // that are too short or of another type are skipped.
                if (entry != null && entry.size() >= 2) {
                    Integer altNameType = (Integer) entry.get(0);
                    if (altNameType != null && altNameType == i) {
                        String altName = (String) entry.get(1);
                        if (altName != null) {
                            names.add(altName);
                        }
                    }
                }
            }
            return names;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean matchesHostname(String hostname, X509Certificate x509Certificate) {
        // IP literals are compared only with IP entries, ignoring case; DNS entries are never
        // consulted for them.
        if (HostnamePatterns.IP_ADDRESS.matcher(hostname).matches()) {
            List<String> altNames = subjectAltNames(x509Certificate, 7);
            int size = altNames.size();
            for (int i = 0; i < size; i++) {
                if (hostname.equalsIgnoreCase(altNames.get(i))) {
                    return true;
                }
            }
            return false;
        }
        // The host is lower-cased here, so verifyHostname only has to lower-case the pattern.
        String lowerCase = hostname.toLowerCase(Locale.US);
        Iterator<String> it = subjectAltNames(x509Certificate, 2).iterator();
        while (it.hasNext()) {
            if (verifyHostname(lowerCase, it.next())) {
                return true;
            }
        }
        return false;
    }

    // Matches a lower-case host name against a DNS name pattern, allowing a single leading "*." wildcard label.
    private boolean verifyHostname(String hostname, String pattern) {
        // Empty names, a leading dot or a trailing double dot are rejected outright.
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith("..")) {
            return false;
        }
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        // Both sides get a trailing dot, so a.b and a.b. compare as equal.
        if (!hostname.endsWith(".")) {
            hostname = hostname + ".";
        }
        if (!pattern.endsWith(".")) {
            pattern = pattern + ".";
        }
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains("*")) {
            return hostname.equals(pattern);
        }
        // Only one wildcard is allowed, and it must be the whole first label: *.a.b. passes this
        // check, while a*.b. and *.*.b. do not.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            return false;
        }
        if (hostname.length() < pattern.length()) {
            return false;
        }
        // A bare *. would match every single-label name, so it is rejected.
        if ("*.".equals(pattern)) {
            return false;
        }
        String suffix = pattern.substring(1);
        if (!hostname.endsWith(suffix)) {
            return false;
        }
        int suffixStart = hostname.length() - suffix.length();
        // The wildcard must cover exactly one label. With suffix .x.y., host a.x.y. has
        // suffixStart 1 and no dot before index 1, so it matches; a.b.x.y. has suffixStart 3 and a
        // dot at index 1, so it fails.
        return suffixStart <= 0 || hostname.lastIndexOf('.', suffixStart - 1) == -1;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the first peer certificate, the server's own, is checked.
            // SSLPeerUnverifiedException is an SSLException, so an unverified session returns
            // false.
            return matchesHostname(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
