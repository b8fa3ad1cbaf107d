/*
 * Serves as the ISecurityCipher that each SmartEngine creates for itself; the constructor receives
 * the engine but keeps no reference to it.
 */
package app.engine.scene;

import com.vivo.aisdk.base.ISecurityCipher;

import java.util.Map;

// Cipher that does nothing: every method returns an empty array or null.
public class EmptySecurityCipher implements ISecurityCipher {
    public EmptySecurityCipher(SmartEngine app) {
    }

    @Override
    public byte[] nativeBase64Encrypt(byte[] data) {
        // Byte methods return a new zero-length array, not null, so callers can read its length;
        // the string and map methods return null instead.
        return new byte[0];
    }

    @Override
    public byte[] aesDecryptBinary(byte[] data) {
        return new byte[0];
    }

    @Override
    public byte[] aesEncryptBinary(byte[] data) {
        return new byte[0];
    }

    @Override
    public String aesDecryptResponse(String response) {
        return null;
    }

    @Override
    public Map<String, String> aesEncryptPostParams(Map<String, String> map) {
        return null;
    }

    @Override
    public String aesEncryptUrl(String url) {
        return null;
    }
}
