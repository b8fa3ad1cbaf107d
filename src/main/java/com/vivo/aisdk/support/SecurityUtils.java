/*
 * Wraps the cipher held by SdkGlobalHolder so that POST parameters are encrypted, response text is
 * decrypted, and strings are AES-encrypted and then encoded. Each method fetches the cipher again
 * on every call and returns its input unchanged when no cipher is set. If the cipher throws, the
 * method also falls back to its input. Elapsed milliseconds are logged in both the success and
 * failure cases.
 */
package com.vivo.aisdk.support;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.ISecurityCipher;

import java.util.Map;

public class SecurityUtils {

    /**
     * 对POST接口参数进行加密
     *
     * @param params 原始参数
     * @return 加密后的参数
     */
    public static Map<String, String> aesEncryptPostParams(Map<String, String> params) {
        ISecurityCipher securityCipher = SdkGlobalHolder.getInstance().getSecurityCipher();
        if (securityCipher == null) {
            return params;
        }

        long start = System.currentTimeMillis();
        try {
            // params is only reassigned when this call returns normally, so an exception leaves
            // the caller's original map to be returned.
            params = securityCipher.aesEncryptPostParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after both success and failure, so the timing log always
            // appears once a cipher exists.
            LogUtils.d("aesEncryptPostParams spent  " + (System.currentTimeMillis() - start));
        }

        return params;
    }

    /**
     * 对请求得到的数据进行解密
     *
     * @param responseText 请求得到的数据
     * @return 解密后的数据
     */
    public static String aesDecryptResponse(String responseText) {
        ISecurityCipher securityCipher = SdkGlobalHolder.getInstance().getSecurityCipher();
        if (securityCipher == null) {
            return responseText;
        }

        long start = System.currentTimeMillis();
        try {
            responseText = securityCipher.aesDecryptResponse(responseText);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("aesDecryptResponse error " + e);
        } finally {
            LogUtils.d("aesDecryptResponse spent  " + (System.currentTimeMillis() - start));
        }
        return responseText;
    }

    /**
     * 对字符串进行AES加密并Base64编码
     *
     * @param src 需要加密的源字符串
     * @return 加密编码后的字符串，失败时返回源字符串
     */
    public static String aesEncryptString(String src) {
        ISecurityCipher securityCipher = SdkGlobalHolder.getInstance().getSecurityCipher();
        if (securityCipher == null) {
            return src;
        }

        long start = System.currentTimeMillis();
        // ret starts as src, so a failure in any of the three steps returns the plaintext. A null
        // src throws inside the try, is caught, and null comes back.
        String ret = src;
        try {
            byte[] aesEncryptedResultBytes = securityCipher.aesEncryptBinary(src.getBytes("utf-8"));
            byte[] encodedTaskBytes = securityCipher.nativeBase64Encrypt(aesEncryptedResultBytes);
            // The encoded bytes are turned into a string with US-ASCII decoding.
            ret = new String(encodedTaskBytes, "US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.d("aesEncryptString spent  " + (System.currentTimeMillis() - start));
        }
        return ret;
    }
}
