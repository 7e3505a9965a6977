package app.tls;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that issued and signed a certificate, or null.
 */
public interface TrustRootIndex {
    X509Certificate findTrustedIssuer(X509Certificate certificate);
}
