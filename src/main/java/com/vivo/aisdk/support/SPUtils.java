package com.vivo.aisdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.SdkGlobalHolder;

/**
 * The SDK's own shared preferences.
 */
public class SPUtils {
    public static final String SP_NAME = "aisdk_sp";

    private static SharedPreferences sp() {
        return SdkGlobalHolder.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String readSp(String key, String def) {
        return sp().getString(key, def);
    }

    public static long readSp(String key, long def) {
        return sp().getLong(key, def);
    }

    public static boolean readSp(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void writeSp(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void writeSp(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void writeSp(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
