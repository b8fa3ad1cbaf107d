/*
 * Gives process-wide access to one SharedPreferences file through a single SharedPrefs held by
 * SharedPrefsHolder. init must run with a non-empty name before any read or write: readers throw
 * RuntimeException while no file is open, and writers call edit on the field directly.
 */
package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsHelper {

    public static SharedPrefs getPrefs() {
        return SharedPrefsHolder.sInstance;
    }

    public static final class SharedPrefs {
        public SharedPreferences mPreferences;
        // apply() once initialized with a named file, commit() otherwise
        public boolean mApplyAsync = false;

        public SharedPrefs() {
        }

        public SharedPrefs(byte b) {
            this();
        }

        /**
         * A null editor is ignored; otherwise the choice between apply and commit follows
         * mApplyAsync.
         */
        private void save(SharedPreferences.Editor editor) {
            if (editor == null) {
                return;
            }
            if (this.mApplyAsync) {
                editor.apply();
            } else {
                editor.commit();
            }
        }

        /**
         * A null or empty name returns early, leaving both the flag and the file unset, so a later
         * getter still throws. Mode 0 is Context.MODE_PRIVATE. A second call with another name
         * switches all later reads and writes to that file.
         */
        public final void init(Context context, String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            this.mApplyAsync = true;
            this.mPreferences = context.getSharedPreferences(name, 0);
        }

        public final String getString(String key, String defValue) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getString(key, defValue);
            }
            // Throws rather than returning defValue, so a missing init shows up on the first read.
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putString(String key, String value) {
            // There is no null check here: before init this throws NullPointerException instead of
            // the RuntimeException the getters use.
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putString(key, value);
            save(edit);
        }

        public final boolean getBoolean(String key, boolean defValue) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(key, defValue);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putBoolean(String key, boolean value) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putBoolean(key, value);
            save(edit);
        }

        public final int getInt(String key, int defValue) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getInt(key, defValue);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putInt(String key, int value) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putInt(key, value);
            save(edit);
        }

        /**
         * Unlike the other getters this takes no default; a missing key reads as -1.
         */
        public final long getLong(String key) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getLong(key, -1L);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putLong(String key, long value) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putLong(key, value);
            save(edit);
        }
    }

    /**
     * Its static field is created when the class initializes, and getPrefs and getInstance both
     * return that same instance.
     */
    public static final class SharedPrefsHolder {
        public static SharedPrefs sInstance = new SharedPrefs();

        public static SharedPrefs getInstance() {
            return sInstance;
        }
    }
}
