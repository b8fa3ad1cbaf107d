package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Platform features by API level.
 */
public final class AndroidVersion {

    public static boolean supportsShowWhen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean supportsNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The VAID replaces the IMEI from Android 10 on.
     */
    public static boolean isVaidSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isScopedStorageEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
