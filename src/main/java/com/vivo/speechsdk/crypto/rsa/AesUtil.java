/*
 * Static helpers around the JCA Cipher and KeyGenerator for AES. generateKey makes a random key,
 * and toKey wraps raw bytes as an AES SecretKeySpec. Each encrypt and decrypt overload builds a
 * fresh Cipher for the caller's transformation string, initialises it in one mode and runs a
 * single doFinal over the whole input. The byte-array key overloads pass through toKey and then
 * reach the same Cipher calls, so no state is kept between calls and both sides must use the same
 * key, transformation and, where used, parameter spec.
 */
package com.vivo.speechsdk.crypto.rsa;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    // AES 算法
    public static final String ALGORITHM = "AES";

    /**
     * Produces a 128-bit, that is 16-byte, random key; the checked NoSuchAlgorithmException is
     * rethrown unchecked so callers need no try block.
     */
    public static SecretKey generateKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
            keyGen.init(128);
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 解密数据
     *
     * @param data      待解密的数据
     * @param key       解密密钥
     * @param algorithm 算法
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // toKey does no length check; with an AES transformation, any key size other than 16, 24
        // or 32 bytes surfaces later as InvalidKeyException from Cipher.init.
        return decrypt(data, toKey(key), algorithm);
    }

    /**
     * 用指定的key对数据解密
     *
     * @param data      待解密的数据
     * @param key       解密密钥
     * @param algorithm 算法
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, Key key, String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // 获取算法
        Cipher cipher = Cipher.getInstance(algorithm);
        // 初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 执行操作
        return cipher.doFinal(data);
    }

    /**
     * 转换密钥
     *
     * @param key 二进制密钥
     * @return Key 密钥
     */
    public static Key toKey(byte[] key) {
        // 生成密钥
        return new SecretKeySpec(key, ALGORITHM);
    }

    /**
     * 加密数据
     *
     * @param data      待加密的数据
     * @param key       密钥
     * @param algorithm 算法
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, Key key, String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // 加密数据
        Cipher c = Cipher.getInstance(algorithm);
        c.init(Cipher.ENCRYPT_MODE, key);
        return c.doFinal(data);
    }

    /**
     * 用指定的key对数据进行加密
     *
     * @param data      待加密的数据
     * @param key       密钥
     * @param algorithm 算法
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(data, toKey(key), algorithm);
    }

    /**
     * The spec, for example an IV, is neither returned nor stored, so the caller must keep it and
     * pass the same spec to the matching decrypt overload.
     */
    public static byte[] encrypt(byte[] data, Key key, String algorithm, AlgorithmParameterSpec ivSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 加密数据
        Cipher c = Cipher.getInstance(algorithm);
        c.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return c.doFinal(data);
    }

    public static byte[] decrypt(byte[] encryptedData, byte[] keyHex, String algorithm, AlgorithmParameterSpec paramSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes are used as they are through toKey, with no decoding step.
        Key secretKey = toKey(keyHex);
        // 创建指定算法的Cipher对象
        Cipher cipher = Cipher.getInstance(algorithm);
        // 初始化Cipher，指定解密模式和密钥
        cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
        // 使用Cipher对象对加密数据进行解密
        return cipher.doFinal(encryptedData);
    }
}
