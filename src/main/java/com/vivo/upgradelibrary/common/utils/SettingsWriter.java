package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * Reads and writes system settings; a refused write is only logged.
 */
public final class SettingsWriter {

    public static int getInt(ContentResolver cr, String name) {
        return Settings.System.getInt(cr, name, 0);
    }

    public static void putInt(ContentResolver cr, String name, int value) {
        putString(cr, name, Integer.toString(value));
    }

    public static void putLong(ContentResolver cr, String name, long value) {
        putString(cr, name, Long.toString(value));
    }

    public static void putString(ContentResolver cr, String name, String value) {
        try {
            Settings.System.putString(cr, name, value);
        } catch (Exception e) {
            Logger.error("SettingsWriter", "write " + name + " failed: " + e);
        }
    }
}
