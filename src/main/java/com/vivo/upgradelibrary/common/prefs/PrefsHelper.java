package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Gives access to one process-wide SharedPrefs through getPrefs.
 */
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

        /**
         * Same as the no-arg constructor. The byte is ignored.
         */
        public SharedPrefs(byte b) {
            this();
        }

        /**
         * A null editor is ignored.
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
         * A null or empty name leaves the instance unchanged, so no file is opened and the getters
         * keep throwing. A later call with another name switches files.
         */
        public final void init(Context context, String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            this.mApplyAsync = true;
            this.mPreferences = context.getSharedPreferences(str, 0);
        }

        public final String getString(String str, String str2) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getString(str, str2);
            }
            // Getters throw until init has opened a file.
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putString(String str, String str2) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putString(str, str2);
            save(edit);
        }

        public final boolean getBoolean(String str, boolean z) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(str, z);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putBoolean(String str, boolean z) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putBoolean(str, z);
            save(edit);
        }

        public final int getInt(String str, int i) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getInt(str, i);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putInt(String str, int i) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putInt(str, i);
            save(edit);
        }

        /**
         * Returns -1 when the key is missing.
         */
        public final long getLong(String str) {
            SharedPreferences sharedPreferences = this.mPreferences;
            if (sharedPreferences != null) {
                return sharedPreferences.getLong(str, -1L);
            }
            throw new RuntimeException("SharedPreferences is not init", new Throwable());
        }

        public final void putLong(String str, long j) {
            SharedPreferences.Editor edit = this.mPreferences.edit();
            edit.putLong(str, j);
            save(edit);
        }
    }

    public static final class SharedPrefsHolder {
        /**
         * Created when the holder class loads. getInstance and getPrefs both return this same
         * object.
         */
        public static SharedPrefs sInstance = new SharedPrefs();

        public static SharedPrefs getInstance() {
            return sInstance;
        }
    }
}
