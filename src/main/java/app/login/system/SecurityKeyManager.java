/*
 * Wraps an optional SecurityKeyCipher behind static flags. init creates the cipher only when
 * enableSecuritySDK is set. toSecurityMap and decryptResponse pass data through the cipher only
 * after init has succeeded; otherwise they return their input unchanged.
 */
package app.login.system;

import android.content.Context;

import com.vivo.seckeysdk.SecurityKeyCipher;

import app.util.TextUtil;
import meltaza.util.AccountLog;

import java.util.HashMap;

public class SecurityKeyManager {
    public static boolean initialized;
    public static boolean enableSecuritySDK;
    public static SecurityKeyCipher cipher;

    public static void init(Context ctx) {
        if (enableSecuritySDK) {
            try {
                // The cipher is created once and reused on later init calls. initialized becomes
                // true only if creation and mode setting throw nothing.
                if (SecurityKeyManager.cipher == null) {
                    SecurityKeyManager.cipher = SecurityKeyCipher.getInstance(ctx.getApplicationContext());
                    SecurityKeyManager.cipher.setCipherMode(4);
                }
                SecurityKeyManager.initialized = true;
            } catch (Throwable throwable) {
                AccountLog.errorWithThrowable("SecurityMDSDK", "", throwable);
            }
        }
        AccountLog.debug("SecurityMDSDK", TextUtil.newBuilder("init security sdk mEnableSecuritySDK : ").append(SecurityKeyManager.enableSecuritySDK). append(", mInitSuccess").append(SecurityKeyManager.initialized).toString());
    }

    public static HashMap<String, String> toSecurityMap(HashMap<String, String> params) {
        AccountLog.debug("SecurityMDSDK", "toSecurityMap");
        if (SecurityKeyManager.enableSecuritySDK && SecurityKeyManager.initialized) {
            AccountLog.debug("SecurityMDSDK", "toSecurityMap yes");
            // The cipher's returned map replaces the caller's, so callers must use the return
            // value rather than the map they passed in.
            params = (HashMap) SecurityKeyManager.cipher.toSecurityMap(params, 1);
        }

        return params;
    }

    public static String decryptResponse(String response) {
        AccountLog.debug("SecurityMDSDK", "decryptResponse");
        if (SecurityKeyManager.enableSecuritySDK && SecurityKeyManager.initialized) {
            AccountLog.debug("SecurityMDSDK", "decryptResponse yes");
            response = SecurityKeyManager.cipher.decryptResponse(response);
        }
        return response;
    }
}
