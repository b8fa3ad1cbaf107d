/*
 * Encrypts and decrypts strings and byte arrays through SecurityKeyCipher, but only after init()
 * has confirmed that class can be loaded; until then every method returns null. Each call gets a
 * cipher from the tracker's shared context using the CONSTRUCTOR_CONTROL token, so
 * TrackerConfigImpl.sInstance must already hold a context. Strings round-trip as URL-safe Base64
 * of a fixed-key AES result: encryptData(String) produces it and decryptData reverses it.
 */
package com.vivo.vcodeimpl.security;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import app.util.TextUtil;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.quality.QualityManager;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

@Keep
public class SecUtils {
    public static final String DEFAULT_ENCODED = "UTF-8";
    /**
     * Gate read by every cipher method and written only by init().
     */
    public static AtomicBoolean sIsEncrypt = new AtomicBoolean(false);
    public static final String TAG = RuleUtil.genTag(SecUtils.class);
    /**
     * Opaque token passed unchanged to SecurityKeyCipher.getInstance by all three cipher methods.
     */
    public static final String CONSTRUCTOR_CONTROL = "AAAAegAAAAAoe7kWAAEAAAAEDmZvckNvbnN0cnVjdG9yDmNvbS52aXZvLnZjb2RlEGZ2N3pMVU9SeWh6dEd0dXEJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA";

    public static String decryptData(String secKeyStr) {
        String decryptStr = null;
        if (sIsEncrypt.get()) {
            if (!TextUtils.isEmpty(secKeyStr)) {
                try {
                    // Flag 8 is Base64.URL_SAFE, the same alphabet encryptData(String) writes.
                    byte[] decodeStr = Base64.decode(secKeyStr, 8);
                    SecurityKeyCipher sqlCipher = SecurityKeyCipher.getInstance(
                            TrackerConfigImpl.sInstance.getContext(), CONSTRUCTOR_CONTROL, true, false);
                    if (sqlCipher != null) {
                        byte[] plainContent = sqlCipher.aesDecryptByFixed(decodeStr);
                        // Decodes with the platform default charset, which on Android is UTF-8,
                        // the encoding encryptData uses.
                        decryptStr = new String(plainContent);
                    }
                } catch (SecurityKeyException e) {
                    LogUtil.d(TAG, TextUtil.newBuilder("encryptData error:").append(e.getMessage()).toString());
                }
            }
        }
        return decryptStr;
    }

    /**
     * Returns null for empty input, when encryption is off, or when the cipher is unavailable or
     * throws.
     */
    public static String encryptData(String secKeyStr) {
        String encryptStr = null;
        if (sIsEncrypt.get()) {
            if (!TextUtils.isEmpty(secKeyStr)) {
                try {
                    SecurityKeyCipher sqlCipher = SecurityKeyCipher.getInstance(
                            TrackerConfigImpl.sInstance.getContext(), CONSTRUCTOR_CONTROL, true, false);
                    if (sqlCipher != null) {
                        byte[] byteEvent = sqlCipher.aesEncryptByFixed(secKeyStr.getBytes(DEFAULT_ENCODED));
                        encryptStr = Base64.encodeToString(byteEvent, Base64.URL_SAFE);
                    }
                } catch (UnsupportedEncodingException | SecurityKeyException e) {
                    LogUtil.d(TAG, TextUtil.newBuilder("encryptData error:").append(e.getMessage()).toString());
                }
            }
        }
        return encryptStr;
    }

    public static void init() {
        try {
            // Class.forName throws rather than returning null for a missing class, so an absent
            // library leaves the flag false through the catch.
            sIsEncrypt.set(Class.forName("com.vivo.seckeysdk.SecurityKeyCipher") != null);
        } catch (Exception e) {
            VLog.e(TAG, "sqlcipher class not found");
        }
    }

    /**
     * Unlike the String variant, this uses random-key AES and does not check secKeyByte for
     * emptiness; source only labels the failure report.
     */
    public static byte[] encryptData(byte[] secKeyByte, String source) {
        if (sIsEncrypt.get()) {
            try {
                SecurityKeyCipher sqlCipher = SecurityKeyCipher.getInstance(
                        TrackerConfigImpl.sInstance.getContext(), CONSTRUCTOR_CONTROL, true, false);
                if (sqlCipher != null) {
                    return sqlCipher.aesRandomKeyEncrypt(secKeyByte);
                }
                return null;
            } catch (SecurityKeyException e) {
                // Failures are reported to the quality tracker under source before null is
                // returned.
                QualityManager.sInstance.onCryptFailed(source, 0);
                LogUtil.d(TAG, TextUtil.newBuilder("encryptData error:").append(e.getMessage()).toString());
                return null;
            }
        }
        return null;
    }
}
