package com.vivo.security.jni;

/**
 * Stand-in for the vendor's native decryption library, which is not available here: it refuses.
 */
public class SecurityCryptor {
    public static byte[] nativeBase64Decrypt(byte[] data) {
        throw new UnsupportedOperationException("native cipher library not available");
    }
}
