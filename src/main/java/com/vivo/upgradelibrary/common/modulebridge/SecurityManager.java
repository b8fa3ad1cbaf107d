/*
 * Wraps the security cipher SDK: encrypt turns a parameter map into an encrypted query string, and
 * decrypt turns a Base64 cipher string back into UTF-8 text. Both refuse to work, with
 * SecurityError, when the context is null or the cipher classes failed to load in the static
 * check. Every SDK failure is rethrown as SecurityError, so callers handle a single checked
 * exception type.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.upgradelibrary.common.log.Logger;

import security.cipher.sdk.JvqException;
import security.cipher.sdk.ParamCipher;
import security.cipher.sdk.SecurityInit;
import security.cipher.sdk.SecurityInitializer;
import security.cipher.sdk.log.CipherLog;
import support.util.log.helper.ThrowableLog;

import java.util.Map;

public final class SecurityManager {
    public static boolean securityInitialized;

    static {
        try {
            // Naming ParamCipher.class forces the class to load; if the SDK is absent, this throws
            // NoClassDefFoundError, which is caught, and the flag stays false for the life of the
            // process.
            ParamCipher.class.getSimpleName().equals("");
            securityInitialized = true;
        } catch (Throwable th) {
            securityInitialized = false;
            ThrowableLog.logThrowable(th, "SecurityCipher error ", "SecurityManager");
        }
        Logger.info("SecurityManager", "sIsSecurityInit is " + securityInitialized);
    }

    public static String encrypt(Context context, Map<String, String> map) throws SecurityError {
        String str;
        if (context == null) {
            throw new SecurityError("encrypt context is null");
        }
        if (!securityInitialized) {
            throw new SecurityError("encrypt : no com.vivo.security.SecurityCipher");
        }
        ParamCipher cipher = new ParamCipher(context);
        try {
            Map<String, String> encrypt = cipher.encrypt(map);
            // The result counts only if it is non-empty and carries the jvq key; anything else is
            // treated as failure.
            if (encrypt != null && encrypt.size() != 0 && encrypt.containsKey("jvq")) {
                StringBuilder sb = new StringBuilder();
                // Pairs are joined as key=value with & between them, without URL encoding, in the
                // returned map's iteration order; for example {a=1, jvq=x} gives a=1&jvq=x.
                for (Map.Entry<String, String> entry : encrypt.entrySet()) {
                    if (sb.length() != 0) {
                        sb.append('&');
                    }
                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());
                }
                str = sb.toString();
                return str;
            }
            throw new SecurityError("encrypt failed, return original url");
        } catch (Throwable th) {
            // This also catches the SecurityError thrown just above, so every failure surfaces as
            // one SecurityError carrying the cause's text.
            throw new SecurityError("encrypt failed, return original url \n" + th);
        }
    }

    public static String decrypt(Context context, String str) throws SecurityError {
        if (context == null) {
            throw new SecurityError("parseDecode context is null");
        }
        if (!securityInitialized) {
            throw new SecurityError("parseDecode : no com.vivo.security.SecurityCipher");
        }
        // The SDK is initialised lazily on the first decrypt if needed; an init failure is only
        // logged here, and the isInitialized check below turns it into an error.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.getApplicationContext();
            if (!SecurityInit.getInstance().isInitialized()) {
                try {
                    CipherLog.info(SecurityInit.TAG, "SecurityCipher SecurityInit.initialize");
                    SecurityInitializer.initialize(applicationContext, true);
                } catch (JvqException e) {
                    CipherLog.error(SecurityInit.TAG, "JVQException", e);
                }
            }
        }
        try {
            // Null or empty input, an uninitialised SDK and a native decoding failure each become
            // a JvqException with its own code, which is rethrown as SecurityError below.
            if (TextUtils.isEmpty(str)) {
                throw new JvqException("invalid input params!", 501);
            }
            if (!SecurityInit.getInstance().isInitialized()) {
                throw new JvqException("not inited or init failed!", 503);
            }
            try {
                // The input's bytes are taken in the platform default charset, and the decrypted
                // bytes are read as UTF-8.
                return new String(SecurityCryptor.nativeBase64Decrypt(str.getBytes()), "utf-8");
            } catch (Exception e2) {
                CipherLog.error(SecurityInit.TAG, "decodeString", e2);
                throw new JvqException(520);
            }
        } catch (JvqException e3) {
            throw new SecurityError("no com.vivo.security.SecurityCipher" + e3);
        }
    }

    public static class SecurityError extends Exception {
        public SecurityError(String str) {
            super(str);
        }
    }
}
