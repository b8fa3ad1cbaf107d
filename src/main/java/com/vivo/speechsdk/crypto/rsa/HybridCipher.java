/*
 * Combines AES and RSA. hybridEncrypt makes a fresh AES key for each call, encrypts the data with
 * it, then encrypts the key's encoded bytes with the public key through RsaUtils, returning all
 * three in an EncryptedPayload. hybridDecrypt reverses the order, recovering the key with the
 * private key before decrypting the data. Both directions share the two transformation constants,
 * and each checked failure is rethrown as RuntimeException.
 */
package com.vivo.speechsdk.crypto.rsa;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

public final class HybridCipher {
    // AES加密算法
    public static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    // RSA公钥加密算法
    public static final String RSA_TRANSFORMATION = "RSA/NONE/NoPadding";

    /**
     * 混合加密
     *
     * @param data      待加密数据
     * @param publicKey 公钥
     * @return 加密结果
     */
    public static EncryptedPayload hybridEncrypt(byte[] data, PublicKey publicKey) {
        try {
            // 生成AES密钥
            Key aesKey = AesUtil.generateKey();

            // 使用AES对称加密数据
            byte[] encryptedData = AesUtil.encrypt(data, aesKey, AES_TRANSFORMATION);

            // 使用RSA非对称加密AES密钥
            byte[] encryptedKey = RsaUtils.encrypt(aesKey.getEncoded(), publicKey, RSA_TRANSFORMATION);

            // 返回加密后的数据和加密后的密钥
            return new EncryptedPayload(aesKey, encryptedData, encryptedKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 混合解密
     *
     * @param encryptedData 加密后的数据
     * @param encryptedKey  加密后的密钥
     * @param privateKey    私钥
     * @return 解密后的数据
     */
    public static byte[] hybridDecrypt(byte[] encryptedData, byte[] encryptedKey, PrivateKey privateKey) {
        try {
            // 使用RSa非对称解密AES密钥
            byte[] decrypt = RsaUtils.decrypt(encryptedKey, privateKey, RSA_TRANSFORMATION);
            // 密钥不足16字节时在前面补0
            if (decrypt.length < 16) {
                // The recovered key is left-padded with zero bytes to 16, the size generateKey
                // produces; for example 13 bytes give padding 3, so result[0..2] are 0 and
                // result[3..15] are decrypt[0..12]. Keys of 16 or more bytes are used unchanged.
                int padding = 16 - decrypt.length;
                byte[] result = new byte[16];
                for (int i = 0; i < padding; i++) {
                    result[i] = (byte) 0;
                }

                for (int i = padding; i < 16; i++) {
                    result[i] = decrypt[i - padding];
                }
                decrypt = result;
            }
            // 使用AES对称解密数据
            return AesUtil.decrypt(encryptedData, AesUtil.toKey(decrypt), AES_TRANSFORMATION);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reuses an existing key, such as EncryptedPayload.key, under the same AES transformation with
     * no RSA step.
     */
    public static byte[] encryptAes(byte[] encryptData, Key key) {
        try {
            return AesUtil.encrypt(encryptData, key, AES_TRANSFORMATION);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encryptAesWithKeyBytes(byte[] encryptData, byte[] key) {
        try {
            return AesUtil.encrypt(encryptData, AesUtil.toKey(key), AES_TRANSFORMATION);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
