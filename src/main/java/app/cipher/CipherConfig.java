package app.cipher;

import crypto.CipherAlgorithm;
import crypto.EncryptionSettings;
import crypto.HashAlgorithm;

/**
 * Configuración del cifrador: algoritmo RC4 con clave de 40 bits y
 * función hash MD5.
 *
 * @see EncryptionSettings
 * @see CipherState
 *
 */
public final class CipherConfig extends EncryptionSettings {

    {
        cipher = CipherAlgorithm.rc4;
        // Si el algoritmo solo admite una longitud de clave, se aplica primero esa
        if (cipher.keyLengths.length == 1) {
            setKeyLength(cipher.defaultKeyLength);
        }
        setKeyLength(40);
        version = 1;
        hash = HashAlgorithm.md5;
        flags = 0;
        label = "";
    }

    public CipherConfig() {
        super();
    }

    @Override
    public EncryptionSettings copySettings() throws CloneNotSupportedException {
        return (CipherConfig) super.copySettings();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copySettings();
    }

}
