/*
 * Cache key that wraps a non-null object. Its equality and hash follow the wrapped object, and its
 * digest bytes come from that object's toString.
 */
package app.signature;

import android.support.v4.media.d_2;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import cache.CacheKey;

public final class ObjectKey implements CacheKey {
    public final Object key;

    public ObjectKey(@NonNull final Object o) {
        // Rejecting null here lets every other method use key without a null check.
        Objects.requireNonNull(o, "Argument must not be null");
        this.key = o;
    }

    @Override
    public final boolean equals(final Object o) {
        return o instanceof ObjectKey && this.key.equals(((ObjectKey)o).key);
    }

    @Override
    public final String toString() {
        final StringBuilder b = d_2.b("ObjectKey{object=");
        b.append(this.key);
        b.append('}');
        return b.toString();
    }

    @Override
    public final void updateDigest(@NonNull final MessageDigest messageDigest) {
        // Two unequal objects with the same toString give the same digest, even though equals
        // tells their keys apart.
        messageDigest.update(this.key.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
