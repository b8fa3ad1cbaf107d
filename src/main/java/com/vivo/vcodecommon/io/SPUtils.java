/*
 * Static wrappers around SharedPreferences. The getters return the default when the preferences
 * object is null. The setters choose the typed put from the value's runtime type. apply writes
 * asynchronously and commit writes synchronously. Both return silently on a null preferences
 * object, key or value, and throw IllegalArgumentException for types other than Integer, Long,
 * String, Boolean and Float. Each write opens its own editor, so setting several keys in a row
 * makes separate edits.
 */
package com.vivo.vcodecommon.io;

import android.content.SharedPreferences;

public class SPUtils {

    // ----------------------- get 部分 -------------------------

    public static boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
        // Only sp is checked; SharedPreferences throws ClassCastException when the key holds a
        // value of another type.
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public static int getInt(SharedPreferences sp, String key, int defaultValue) {
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public static long getLong(SharedPreferences sp, String key, long defaultValue) {
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    public static String getString(SharedPreferences sp, String key, String defaultValue) {
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    // ----------------------- set 部分 -------------------------

    public static void apply(SharedPreferences sp, String key, Object value) {

        if (sp == null || key == null || value == null) {
            return;
        }
        // Only these exact boxed types match: a Short or Double, for example, falls through to the
        // exception rather than being widened or narrowed.
        if (value instanceof Integer) {
            sp.edit().putInt(key, (int) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (long) value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (boolean) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (float) value).apply();
        } else {
            throw new IllegalArgumentException("Unknown type! value = " + value);
        }
    }

    /**
     * Removes every key synchronously through commit; the return value is true for any non-null
     * sp, whatever commit returns.
     */
    public static boolean clearAll(SharedPreferences sp) {

        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        return true;
    }

    /**
     * Same dispatch as apply, but commit blocks the calling thread until the write finishes, and
     * its result is not passed on.
     */
    public static void commit(SharedPreferences sp, String key, Object value) {

        if (sp == null || key == null || value == null) {
            return;
        }
        if (value instanceof Integer) {
            sp.edit().putInt(key, (int) value).commit();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (long) value).commit();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (boolean) value).commit();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (float) value).commit();
        } else {
            throw new IllegalArgumentException("Unknown type! value = " + value);
        }
    }

    public static void removeKey(SharedPreferences sp, String key) {

        if (sp == null || key == null) {
            return;
        }
        // Removal goes through apply, so it is asynchronous even though clearAll commits.
        sp.edit().remove(key).apply();
    }
}
