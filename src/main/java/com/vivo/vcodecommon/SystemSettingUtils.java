package com.vivo.vcodecommon;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads Settings.System values, giving the default when a key is missing or unreadable.
 */
public final class SystemSettingUtils {

    public static int getInt(ContentResolver resolver, String key, int defaultValue) {
        try {
            return Settings.System.getInt(resolver, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(ContentResolver resolver, String key, long defaultValue) {
        try {
            return Settings.System.getLong(resolver, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getString(ContentResolver resolver, String key) {
        try {
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {
            return null;
        }
    }
}
