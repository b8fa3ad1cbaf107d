/*
 * Holds one process-wide Context for storage access, choosing a device-protected one when the app
 * is direct-boot aware. getGlobalContext returns null until appInit or appContextInit has stored a
 * context. Once one is stored, later init calls return early, while setupContext overwrites it
 * unconditionally.
 */
package com.vivo.vcode.fbe;

import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

@Keep
public class DirectBootCompat {
    public static final String TAG = RuleUtil.genTag("DirectBootCompat");

    public static Context gContext = null;

    /**
     * 安全存储接口初始化
     *
     * @param context app context
     */
    public static void appInit(Context context) {
        appContextInit(context);
    }

    public static void appContextInit(Context context) {
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }
        if (gContext != null) {
            return;
        }
        LogUtil.d(TAG, "DirectBootCompat app context init");
        // Below API 24 there is no device-protected storage, so the given context is stored as is.
        // A context that is already device-protected is likewise kept.
        if (!StorageContextCompat.isSdkAtLeastN()) {
            setupContext(context);
            return;
        }
        if (StorageContextCompat.isDeviceProtectedStorage(context)) {
            DirectBootCompat.setupContext(context);
            return;
        }
        final boolean isUseDirectBoot = StorageContextCompat.isAppDirectBootAware(context);
        LogUtil.d(TAG, "isUseDirectBoot = " + isUseDirectBoot);
        if (isUseDirectBoot) {
            Context deContext = StorageContextCompat.createDeviceProtectedContext(context);
            // If the device-protected context cannot be created, nothing is stored and gContext
            // stays null, so a later init call tries again.
            if (deContext != null) {
                DirectBootCompat.setupContext(deContext);
            }
        } else {
            DirectBootCompat.setupContext(context);
        }
    }

    public static Context getGlobalContext() {
        return gContext;
    }

    public static void setupContext(Context context) {
        gContext = context;
    }
}
