/*
 * Computes HMAC-SHA1 or HMAC-SHA256 over UTF-8 text and turns the MAC into single-line URL-safe
 * Base64. hmacSha1 and hmacSha256 get the raw MAC from hmacSha and the text form from
 * base64ToString. When the key or data is empty, or no MAC can be computed, they return the input
 * data unchanged.
 */
package com.vivo.vcodeimpl.security;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;

import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import vivo.util.VLog;

@Keep
public class CryptoUtil {
    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final String TAG = RuleUtil.genTag(CryptoUtil.class);

    public static String base64ToString(byte[] byteMac) {
        if (byteMac == null) {
            return null;
        }

        try {
            // URL_SAFE without NO_WRAP still adds line breaks, so they are stripped while padding
            // stays; a 32-byte SHA-256 MAC becomes 44 characters ending in one '='.
            return new String(Base64.encode(byteMac, Base64.URL_SAFE), DEFAULT_ENCODING).replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String hmacSha1(String key, String data) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return data;
        }

        byte[] byteMac = hmacSha(key, data, "HmacSHA1");
        if (byteMac == null) {
            return data;
        }

        return base64ToString(byteMac);
    }

    public static String hmacSha256(String key, String data) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return data;
        }

        byte[] byteMac = hmacSha(key, data, "HmacSHA256");
        if (byteMac == null) {
            return data;
        }

        return base64ToString(byteMac);
    }

    /**
     * mode names both the key algorithm and the Mac algorithm, so it must be a JCA Mac name such
     * as "HmacSHA1"; any exception yields null.
     */
    public static byte[] hmacSha(String key, String data, String mode) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(DEFAULT_ENCODING), mode);
            Mac mac = Mac.getInstance(mode);
            mac.init(signingKey);

            return mac.doFinal(data.getBytes(DEFAULT_ENCODING));
        } catch (Exception e) {
            VLog.e(TAG, mode + " cipher error");
        }

        return null;
    }
}
