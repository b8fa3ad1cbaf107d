/*
 * Builds signed tokens and digests for SDK requests, backed by a native library loaded once when
 * the class initializes. isInit records whether that load succeeded. In this class, sHasPermission
 * is set only by verifySdk after the native check returns SUCCESS, and the token methods return
 * null until both hold. The content and file tokens pass the native encryptor the IMEI, the eMMC
 * id and an MD5 hex digest joined by underscores, while getToken encrypts the given text directly.
 * The HMAC helpers sign a token with a secret key and Base64-encode the result, returning the
 * token unchanged when signing is not possible.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {

    public static final String TAG = "AuthUtils";
    public static final int SUCCESS = 1;
    //初始化是否成功
    public static boolean isInit = false;
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final AtomicBoolean sHasPermission = new AtomicBoolean(false);

    static {
        try {
            System.loadLibrary("aisdk");
            isInit = true;
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // A failed load is logged instead of thrown, leaving isInit false so the native-backed
            // methods return null or false instead of calling a missing native method.
            LogUtils.e("load auth so error ", unsatisfiedLinkError.getMessage());
            isInit = false;
        }
    }
    /**
     * 有效性验证
     *
     * @return 1为有效，其他无效
     */
    public static native int nativeVerify(Object context);

    /**
     * 获取token
     *
     * @param filed 加密字段
     * @return token
     */
    public static native String nativeEncrypt(String filed);

    public static String base64ToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            // Base64.DEFAULT wraps its output with line breaks, which are stripped so the result
            // is a single line.
            return new String(Base64.encode(bytes, Base64.DEFAULT), DEFAULT_ENCODING).replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "base64ToString error " + e.getMessage());
        }
        return null;
    }

    public static String getContentToken(byte[] contents) {
        if (!isInit) {
            return null;
        }

        // The flag is read under its own lock, matching the write in verifySdk.
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }

        // If hashing fails, md5 returns an empty string, and the text passed to nativeEncrypt then
        // ends with a bare underscore.
        return nativeEncrypt(HttpParamsUtils.getImei() + "_"
                + HttpParamsUtils.getEmmcId() + "_"
                + md5(contents));
    }

    public static String getFileToken(File file) {
        if (!isInit) {
            return null;
        }

        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }

        String fileMd5 = md5(file);
        // md5 returns an empty string when the file cannot be opened or mapped, so the method
        // stops here instead of encrypting a token without a digest.
        if (TextUtils.isEmpty(fileMd5)) {
            return null;
        }

        return nativeEncrypt(HttpParamsUtils.getImei() + "_"
                + HttpParamsUtils.getEmmcId() + "_"
                + fileMd5);
    }

    /**
     * 获得token
     *
     * @param content 内容
     * @return token
     */
    public static String getToken(String content) {
        if (!isInit) {
            return null;
        }

        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        return nativeEncrypt(content);
    }

    public static byte[] hmacSha(String sk, String token, String encryptStyle) {
        if (TextUtils.isEmpty(sk) || TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            // encryptStyle names both the key algorithm and the Mac, for example HmacSHA256; an
            // unknown name or a bad key lands in the catch block and yields null.
            SecretKeySpec signKey = new SecretKeySpec(sk.getBytes(DEFAULT_ENCODING), encryptStyle);
            Mac mac = Mac.getInstance(encryptStyle);
            mac.init(signKey);
            return mac.doFinal(token.getBytes(DEFAULT_ENCODING));
        } catch (Exception e) {
            LogUtils.e(TAG, encryptStyle + " cipher error");
        }
        return null;
    }

    public static String hmacSha1(String sk, String token) {
        if (TextUtils.isEmpty(sk) || TextUtils.isEmpty(token)) {
            // An empty key, an empty token or a failed MAC returns the input token unsigned, so
            // callers still receive a value.
            return token;
        }
        final byte[] bytesResult = hmacSha(sk, token, "HmacSHA1");
        if (bytesResult == null) {
            return token;
        }

        return base64ToString(bytesResult);
    }

    /**
     * 生成 HmacSha256
     */
    public static String hmacSha256(String sk, String token) {
        if (TextUtils.isEmpty(sk) || TextUtils.isEmpty(token)) {
            return token;
        }
        final byte[] bytesResult = hmacSha(sk, token, "HmacSHA256");
        if (bytesResult == null) {
            return token;
        }

        return base64ToString(bytesResult);
    }


    /**
     * 生成md5
     */
    public static String md5(byte[] str) {
        StringBuilder token = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str);
            byte[] md5Byte = md5.digest();
            for (byte b : md5Byte) {
                // Masking turns a signed byte into 0..255, and one-digit results get a leading
                // zero: -1 becomes ff and 10 becomes 0a, giving 32 hex characters for the 16-byte
                // digest.
                String tmp = Integer.toHexString(b & 0xFF);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                token.append(tmp);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        }

        return token.toString();
    }

    /**
     * 生成md5
     */
    public static String md5(File file) {
        StringBuilder token = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The whole file, from offset 0 to its current length, is memory-mapped read-only and
            // fed to the digest in one update.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] md5Byte = md5.digest();
            for (byte b : md5Byte) {
                String tmp = Integer.toHexString(b & 0xFF);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                token.append(tmp);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
        }

        return token.toString();
    }

    /**
     * 进行验证
     */
    public static boolean verifySdk(Context context) {
        if (!isInit) {
            return false;
        }
        try {
            // Only a native result of exactly 1 grants permission; any other value or an exception
            // returns false and leaves the flag as it was.
            if (SUCCESS == nativeVerify(context)) {
                synchronized (sHasPermission) {
                    sHasPermission.set(true);
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "nativeVerify Exception :" + e.toString());
        }

        return false;
    }
}
