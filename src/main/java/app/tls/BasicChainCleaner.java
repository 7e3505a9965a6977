/*
 * Rebuilds a server's certificate chain from leaf to root. Starting at the first certificate, each
 * step looks for a trusted issuer in the trust root index, or else for the presented certificate
 * that signed the current one. The result ends at a self-signed trusted certificate, or at the
 * last link found once a trusted certificate has been reached. A chain that never reaches a
 * trusted certificate is rejected.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicChainCleaner extends ChainCleaner {

    public final TrustRootIndex trustRootIndex;

    public BasicChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> cleanChain(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {

        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first presented certificate is taken as the leaf; an empty chain makes removeFirst
        // throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        int i = 0;
        // The loop runs at most nine steps, and each step adds at most one certificate; using them
        // all up throws the too-long error.
        int count = 9;
        followUpCerts:
        for (; i < count; i++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            X509Certificate trustedCert = trustRootIndex.findTrustedIssuer(toVerify);
            if (trustedCert != null) {
                // The trusted certificate is not added a second time when the leaf itself is that
                // trusted certificate.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate is a root and ends the chain.
                if (verifySignedBy(trustedCert, trustedCert)) {
                    return result;
                }

                foundTrustedCertificate = true;

                continue;
            }

            // Each presented certificate can be used only once, because it is removed from the
            // queue as soon as it signs.
            for (Iterator<Certificate> iterator = queue.iterator(); iterator.hasNext();) {
                X509Certificate signingCert = (X509Certificate) iterator.next();
                if (verifySignedBy(toVerify, signingCert)) {
                    iterator.remove();
                    result.add(signingCert);
                    continue followUpCerts;
                }
            }

            if (foundTrustedCertificate) {
                return result;
            }
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    public boolean verifySignedBy(X509Certificate subject, X509Certificate issuer) {
        // Names are compared first, so the signature check runs only for a plausible issuer; a bad
        // signature or key returns false instead of throwing.
        if (!subject.getIssuerDN().equals(issuer.getSubjectDN()))
            return false;
        try {
            subject.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two cleaners are equal when their trust root indexes are equal, which matches hashCode.
        return o == this || (o instanceof BasicChainCleaner && ((BasicChainCleaner)o).trustRootIndex.equals(trustRootIndex));
    }

    @Override
    public int hashCode() {
        return trustRootIndex.hashCode();
    }
}
