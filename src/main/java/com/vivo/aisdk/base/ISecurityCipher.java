package com.vivo.aisdk.base;

import java.util.Map;

/**
 * Encryption the host app hands to the SDK for its online requests.
 */
public interface ISecurityCipher {
    byte[] nativeBase64Encrypt(byte[] data);

    byte[] aesDecryptBinary(byte[] data);

    byte[] aesEncryptBinary(byte[] data);

    String aesDecryptResponse(String response);

    Map<String, String> aesEncryptPostParams(Map<String, String> map);

    String aesEncryptUrl(String url);
}
