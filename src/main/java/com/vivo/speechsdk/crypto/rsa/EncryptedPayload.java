/*
 * Bundles the three outputs of one hybrid encryption: the generated AES key, the data encrypted
 * with it, and that key encrypted with RSA. The getters hand back the stored arrays themselves.
 */
package com.vivo.speechsdk.crypto.rsa;

import java.security.Key;

public final class EncryptedPayload {
    public Key key; // AES key
    public byte[] data; // Encrypted data
    public byte[] encryptedKey; // Encrypted AES key

    public EncryptedPayload(Key key, byte[] data, byte[] encryptedKey) {
        this.key = key;
        this.data = data;
        this.encryptedKey = encryptedKey;
    }

    private Key getKey() {
        return key;
    }

    public final byte[] getData() {
        return data;
    }

    public final byte[] getEncryptedKey() {
        return encryptedKey;
    }
}
