package com.vivo.seckeysdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Stand-in for the phone maker's key-store cipher SDK, which needs the phone's secure key
 * service. This host has none: getInstance gives no cipher, so the analytics SDK sends its
 * bodies unencrypted where the config allows it and reports a cipher failure where it does not.
 */
public final class SecurityKeyCipher {

    private SecurityKeyCipher() {
    }

    public static SecurityKeyCipher getInstance(Context context, String token, boolean a, boolean b) {
        return null;
    }

    /** No key service: no cipher, as for the analytics SDK's form above. */
    public static SecurityKeyCipher getInstance(Context context) {
        return null;
    }

    public void setCipherMode(int mode) {
    }

    public Map<String, String> toSecurityMap(HashMap<String, String> params, int type) {
        throw new IllegalStateException("no key service");
    }

    public String decryptResponse(String response) {
        throw new IllegalStateException("no key service");
    }

    public byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("no key service");
    }

    public byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("no key service");
    }

    public byte[] aesRandomKeyEncrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("no key service");
    }
}
