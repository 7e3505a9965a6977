/*
 * Fixes an encryption context to RC4 with an MD5 digest and no secret, and returns copies typed as
 * this class from both copyContext and clone.
 */
package app.cipher;

import crypto.CipherAlgorithm;
import crypto.EncryptionContext;
import crypto.HashAlgorithm;

/**
 * @see EncryptionContext
 * @see CipherConfig
 *
 */
public final class CipherState extends EncryptionContext {

    {
        algorithm = CipherAlgorithm.rc4;
        secret = null;
        // Establece la función hash MD5
        digest = HashAlgorithm.md5;
    }

    public CipherState() {
        super();
    }

    @Override
    public EncryptionContext copyContext() throws CloneNotSupportedException {
        return (CipherState) super.copyContext();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone delegates to copyContext, so both copying paths give the same result.
        return copyContext();
    }

}
