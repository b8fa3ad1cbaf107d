/*
 * Process-wide wrapper over one SharedPreferences file named "speech_sdk". getInstance lazily
 * creates the single instance, and init must then be given a Context before any read or write.
 * Every accessor except getBean's first read catches any exception, including the
 * NullPointerException that occurs when init has not run, logs its message, and then returns a
 * fixed default or skips the write. getBean and saveBean store arbitrary objects under a chosen
 * key as Base64 text of their Java serialization.
 */
package com.vivo.speechsdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefsUtil {

    public static final String TAG = "SpUtil";

    /**
     * Engine type codes, stored under KEY_ENGINE_TYPE by setEngineType and read back by
     * getEngineType.
     */
    public static final int ENGINE_TYPE_NONE = 0;
    public static final int ENGINE_TYPE_LOCAL = 1;
    public static final int ENGINE_TYPE_CLOUD = 2;
    public static final String KEY_LAST_INIT_TIME = "xunfei_last_init_time";
    public static final String KEY_INIT_COUNT = "xunfei_init_count";
    public static final String KEY_GRAMMARS_FLUSH = "grammars_flush_20190129";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ENGINE_TYPE = "engine_type";
    public static final String KEY_HOT_WORD = "hot_word";
    public static final String KEY_HOT_WORD_RESULT = "hot_word_result";

    public SharedPreferences preferences;

    /**
     * volatile makes a fully constructed instance visible to threads that pass the unsynchronized
     * null check in getInstance.
     */
    public volatile static SharedPrefsUtil instance = null;

    public static SharedPrefsUtil getInstance() {
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both saw null from creating two instances.
        if (instance == null) {
            synchronized (SharedPrefsUtil.class) {
                if (instance == null) {
                    instance = new SharedPrefsUtil();
                }
            }
        }
        return instance;
    }

    public final void init(Context context) {
        try {
            // MODE_PRIVATE limits the file to this app. If getSharedPreferences throws,
            // preferences keeps its previous value, null on first use, and most later calls fall
            // back to their defaults.
            preferences = context.getSharedPreferences("speech_sdk", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private long getLastInitTime() {
        try {
            return preferences.getLong(KEY_LAST_INIT_TIME, 0L);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return 0L;
    }

    private void updateLastInitTime() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(KEY_LAST_INIT_TIME, System.currentTimeMillis());
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // following read in this process already sees the new value.
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private int getInitCount() {
        try {
            return preferences.getInt(KEY_INIT_COUNT, 0);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return 0;
    }

    private boolean getGrammarsFlushed() {
        try {
            // A missing key reads as true, while a failed read returns false.
            return preferences.getBoolean(KEY_GRAMMARS_FLUSH, true);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return false;
    }

    private String getHotWord() {
        try {
            return preferences.getString(KEY_HOT_WORD, "");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return "";
    }

    private boolean getHotWordResult() {
        try {
            return preferences.getBoolean(KEY_HOT_WORD_RESULT, false);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return false;
    }

    private int getEngineType() {
        try {
            // With no stored value, the engine type defaults to ENGINE_TYPE_LOCAL (1), the same
            // value returned on failure.
            return preferences.getInt(KEY_ENGINE_TYPE, ENGINE_TYPE_LOCAL);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return ENGINE_TYPE_LOCAL;
    }

    private <T> T getBean(String key) {
        // This read sits outside the try block, so if init has not run, the NullPointerException
        // reaches the caller instead of being logged.
        final String personBase64 = preferences.getString(key, "");
        // A key with nothing stored decodes to no bytes, so ObjectInputStream fails on the missing
        // stream header; that failure and any other is logged, and null is returned.
        byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
        ObjectInputStream objectInputStream = null;
        Object obj = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            objectInputStream = new ObjectInputStream(bais);
            obj = objectInputStream.readObject();

        } catch (Exception e) {
            Logger.logThrowable(TAG, "getBeanFromSp", e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception e) {
                    Logger.logThrowable(TAG, "getBeanFromSp", e);
                }
            }
        }
        // The unchecked cast cannot fail here; a wrong T shows up as a ClassCastException where
        // the caller assigns the result.
        return (T) obj;
    }

    public final boolean getBoolean(String key) {
        try {
            return preferences.getBoolean(key, false);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return false;
    }

    public final void setUserId(String userId) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_USER_ID, userId);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * The generic getters take the caller's default and return it both when the key is absent and
     * when the read throws.
     */
    private long getLong(String key, long def) {
        try {
            return preferences.getLong(key, def);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return def;
    }

    private void setHotWord(String word) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_HOT_WORD, word);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private int getInt(String key, int def) {
        try {
            return preferences.getInt(key, def);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return def;
    }

    private void setHotWordResult(boolean is) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_HOT_WORD_RESULT, is);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Each write opens its own Editor and applies it alone, so several puts are separate apply
     * calls, not one atomic batch.
     */
    private void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void setEngineType(int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_ENGINE_TYPE, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public final void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public final void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public final String getUserId() {
        try {
            // An unset user id reads as an empty string, not null.
            return preferences.getString(KEY_USER_ID, "");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return "";
    }

    private String getString(String key, String def) {
        try {
            return preferences.getString(key, def);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return def;
    }

    public final String getString(String key) {
        try {
            // A missing key or failed read gives null here, so callers that need a fallback must
            // check for it.
            return preferences.getString(key, null);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return null;
    }

    private void setInitCount(int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_INIT_COUNT, value);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void setGrammarsFlushed(boolean is) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_GRAMMARS_FLUSH, is);
            editor.apply();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private <T> void saveBean(T extra, String key) {
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(baos);
            // writeObject needs extra and everything it references to be Serializable; otherwise
            // NotSerializableException is logged and nothing is stored.
            objectOutputStream.writeObject(extra);

            // Base64.DEFAULT output includes line breaks, and getBean decodes with the same flag,
            // so the round trip matches.
            String extraBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, extraBase64);
            editor.apply();
        } catch (Exception e) {
            Logger.logThrowable(TAG, "saveBean2Sp", e);
        } finally {
            // Closing happens whether or not serialization succeeded; flush and close errors are
            // logged but do not undo an apply already made above.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (Exception e) {
                    Logger.logThrowable(TAG, "saveBean2Sp", e);
                }
            }
        }
    }
}
