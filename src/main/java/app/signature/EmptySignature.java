/*
 * Cache key that adds no bytes to a digest and is shared through one instance. equals and hashCode
 * are not overridden, so keys compare by identity.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.CacheKey;

public final class EmptySignature implements CacheKey {
    public static final EmptySignature INSTANCE;

    @Override
    public final void updateDigest(@NonNull final MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }

    static {
        INSTANCE = new EmptySignature();
    }
}
