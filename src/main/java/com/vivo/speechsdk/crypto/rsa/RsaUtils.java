/*
 * Wraps RSA key parsing, encryption and decryption around one provider choice made once at class
 * load. The static block tries to install Bouncy Castle by reflection. If that works, every
 * KeyFactory and Cipher lookup here names the "BC" provider; otherwise the platform default is
 * used. readPublicKey and readPrivateKey turn encoded key bytes into key objects through
 * KEY_FACTORY. encrypt and decrypt take those keys, fetch a Cipher through getCipher, and split
 * input larger than the cipher's block size into consecutive chunks whose outputs are
 * concatenated.
 */
package com.vivo.speechsdk.crypto.rsa;

import com.vivo.speechsdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 工具类
 */
public final class RsaUtils {

    public static final String TAG = "RsaUtils";

    public static final String PROVIDER_NAME;
    public static final KeyFactory KEY_FACTORY;
    public static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczHSImsT7UywQemtIMOxX56Cq1gL3ubM43xDywXt0/DCPXbh8hVEA47f"
                    + "KNQDQpfgBw+wMq/SJFgy6vGcDZPW3bR7TW1qg8rwVAEn1YMY5U63tS/5ObOfQ68L7kpRTAOL+ooFtM6835r90uEPFkXPxbYp"
                    + "TprWjz35GxrHRf48x4wIDAQAB";

    static {
        // 添加 BC Provider
        String providerName;
        // Loading the class by name through reflection keeps this class usable when Bouncy Castle
        // is not on the classpath. Any failure, such as a missing class or a failed instantiation,
        // falls to the catch and leaves the provider name null.
        try {
            Class<?> providerClass = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
            Provider provider = (Provider) providerClass.newInstance();
            Security.addProvider(provider);
            providerName = "BC";
        } catch (Exception e) {
            providerName = null;
        }
        // PROVIDER_NAME is final, so it is assigned exactly once here, after the try/catch has
        // settled its value. Null means KEY_FACTORY and getCipher use the default providers.
        PROVIDER_NAME = providerName;
        // 初始化 KeyFactory
        KeyFactory keyFactory = null;
        // Lookup exceptions are swallowed. If RSA is not available from the chosen provider,
        // KEY_FACTORY stays null and later key reads fail when they call it.
        try {
            if (PROVIDER_NAME == null) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else {
                keyFactory = KeyFactory.getInstance("RSA", PROVIDER_NAME);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException ignore) {
        }
        KEY_FACTORY = keyFactory;
    }

    /**
     * Parses X.509-encoded public key bytes into a PublicKey. A malformed spec is logged and
     * rethrown unchecked, so callers get a RuntimeException instead of a checked exception.
     */
    public static PublicKey readPublicKey(byte[] derSource) {
        try {
            X509EncodedKeySpec publicKeySepc = new X509EncodedKeySpec(derSource);
            return KEY_FACTORY.generatePublic(publicKeySepc);
        } catch (InvalidKeySpecException e) {
            Logger.e(TAG, "readRSAPublicKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Works like readPublicKey but takes PKCS#8-encoded private key bytes, with the same
     * log-and-rethrow handling of a malformed spec.
     */
    public static PrivateKey readPrivateKey(byte[] key) {
        try {
            PKCS8EncodedKeySpec privateKeySepc = new PKCS8EncodedKeySpec(key);
            return KEY_FACTORY.generatePrivate(privateKeySepc);
        } catch (InvalidKeySpecException e) {
            Logger.e(TAG, "readRSAPrivateKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same provider choice as KEY_FACTORY, so keys and ciphers come from Bouncy Castle
     * together or from the defaults together.
     */
    public static Cipher getCipher(String transformation)
            throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        if (PROVIDER_NAME == null) {
            return Cipher.getInstance(transformation);
        } else {
            return Cipher.getInstance(transformation, PROVIDER_NAME);
        }
    }

    /**
     * 公钥加密
     */
    public static byte[] encrypt(byte[] data, PublicKey publicKey, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // A null input or a null key yields an empty array instead of an exception. An empty but
        // non-null array still goes through the cipher.
        if (data == null || publicKey == null) {
            return new byte[0];
        }

        Cipher cipher = getCipher(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = data.length;
        int limit = cipher.getBlockSize();

        // Input that fits in one block is encrypted in a single doFinal call. A padding error here
        // is wrapped in a RuntimeException rather than being declared.
        if (inputLen <= limit) {
            try {
                return cipher.doFinal(data);
            } catch (BadPaddingException e) {
                throw new RuntimeException(e);
            }
        } else {
            // 分段加密
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                int offset = 0;
                int i = 0;
                int len = 0;
                int blockLimit = limit;
                // Each pass encrypts one chunk with its own doFinal and appends the result. For
                // example, with a limit of 100 and 250 input bytes, the chunks are 100, 100 and 50
                // bytes at offsets 0, 100 and 200.
                while (inputLen - offset > 0) {
                    if (inputLen - offset > limit) {
                        len = blockLimit;
                    } else {
                        len = inputLen - offset;
                    }
                    byte[] bytes = cipher.doFinal(data, offset, len);
                    bos.write(bytes, 0, bytes.length);
                    i++;
                    // Deriving the offset from the chunk count gives the same result as adding
                    // len, because every chunk before the last is exactly blockLimit bytes long.
                    offset = i * blockLimit;
                }
                return bos.toByteArray();
            } catch (BadPaddingException | IOException e) {
                // The IOException must be caught because closing the stream in try-with-resources
                // declares it, even though closing a ByteArrayOutputStream has no effect.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 私钥解密
     */
    public static byte[] decrypt(byte[] data, PrivateKey privateKey, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null || privateKey == null) {
            return new byte[0];
        }

        // 获取 Cipher
        Cipher cipher = getCipher(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int limit = cipher.getBlockSize();
        int inputLen = data.length;

        // 分段解密
        if (inputLen <= limit) {
            // Unlike encrypt, a single-block decryption lets BadPaddingException escape as the
            // declared checked exception. The chunked path below wraps it in a RuntimeException
            // instead.
            return cipher.doFinal(data);
        } else {
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                int offset = 0;
                int i = 0;
                int len = 0;
                int blockLimit = limit;
                // Splits the input into block-size chunks exactly as encrypt does, and joins each
                // chunk's decrypted output in order.
                while (inputLen - offset > 0) {
                    if (inputLen - offset > limit) {
                        len = blockLimit;
                    } else {
                        len = inputLen - offset;
                    }
                    byte[] bytes = cipher.doFinal(data, offset, len);
                    bos.write(bytes, 0, bytes.length);
                    i++;
                    offset = i * blockLimit;
                }
                return bos.toByteArray();
            } catch (BadPaddingException | RuntimeException | IOException e) {
                // RuntimeException is caught as well, so any unchecked failure from a chunk is
                // rewrapped in a new RuntimeException with the original as its cause.
                throw new RuntimeException(e);
            }
        }
    }
}
