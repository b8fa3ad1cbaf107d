package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV key-value store, whose native library has no JVM build. Each store
 * ID is an in-memory map for the life of the process; a(context) (initialize) starts afresh. It
 * has the members the app calls, under the names it calls them: a(...) reads, b(...) writes.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    /** The root directory, set by initialize. */
    public static String d;
    private static final List<Map<String, Object>> stores = new ArrayList<>();
    private static final Map<String, Long> handles = new HashMap<>();

    private final Map<String, Object> values;

    public MMKV(long handle) {
        synchronized (stores) {
            values = stores.get((int) handle);
        }
    }

    /** initialize: roots the stores under filesDir/mmkv and drops every store held before. */
    public static String a(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        synchronized (stores) {
            stores.clear();
            handles.clear();
        }
        d = root.getAbsolutePath();
        return d;
    }

    public static String initialize(Context context) {
        return a(context);
    }

    public static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath) {
        synchronized (stores) {
            Long handle = handles.get(id);
            if (handle == null) {
                stores.add(new HashMap<>());
                handle = (long) (stores.size() - 1);
                handles.put(id, handle);
            }
            return handle;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T read(String key, Class<T> type, T defValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? (T) value : defValue;
    }

    private synchronized MMKV write(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value instanceof Set ? new HashSet<>((Set<?>) value) : value);
        }
        return this;
    }

    public int a(String key, int defValue) {
        return read(key, Integer.class, defValue);
    }

    public long a(String key, long defValue) {
        return read(key, Long.class, defValue);
    }

    public boolean a(String key, boolean defValue) {
        return read(key, Boolean.class, defValue);
    }

    public String a(String key, String defValue) {
        return read(key, String.class, defValue);
    }

    @SuppressWarnings("unchecked")
    public Set<String> a(String key, Set<String> defValue) {
        Set<String> value = read(key, Set.class, defValue);
        return value == null ? null : new HashSet<>(value);
    }

    public <T extends Parcelable> T a(String key, Class<T> type, T defValue) {
        return read(key, type, defValue);
    }

    public boolean b(String key, boolean value) {
        write(key, value);
        return true;
    }

    public boolean b(String key, Set<String> value) {
        write(key, value);
        return true;
    }

    public boolean encode(String key, int value) {
        write(key, value);
        return true;
    }

    public boolean encode(String key, long value) {
        write(key, value);
        return true;
    }

    public boolean encode(String key, boolean value) {
        write(key, value);
        return true;
    }

    public boolean encode(String key, String value) {
        write(key, value);
        return true;
    }

    public boolean encode(String key, Parcelable value) {
        write(key, value);
        return true;
    }

    public int decodeInt(String key, int defValue) {
        return a(key, defValue);
    }

    /** Stores any value the other writers take; a null value removes the key. */
    public MMKV put(String key, Object value) {
        return write(key, value);
    }

    public MMKV setString(String key, String value) {
        return write(key, value);
    }

    public MMKV setBoolean(String key, boolean value) {
        return write(key, value);
    }

    public MMKV putParcelable(String key, Parcelable value) {
        return write(key, value);
    }

    public MMKV store(String key, long value) {
        return write(key, value);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> type, T defValue) {
        return a(key, type, defValue);
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void clearAll() {
        values.clear();
    }

    public MMKV removeKey(String key) {
        return write(key, null);
    }

    public void close() {
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    @Override
    public String getString(String key, String defValue) {
        return a(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return a(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return a(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return a(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return read(key, Float.class, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return a(key, defValue);
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("MMKV does not call change listeners");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("MMKV does not call change listeners");
    }

    @Override
    public Editor putString(String key, String value) {
        return write(key, value);
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        return write(key, values);
    }

    @Override
    public Editor putInt(String key, int value) {
        return write(key, value);
    }

    @Override
    public Editor putLong(String key, long value) {
        return write(key, value);
    }

    @Override
    public Editor putFloat(String key, float value) {
        return write(key, value);
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return write(key, value);
    }

    @Override
    public Editor remove(String key) {
        return write(key, null);
    }

    @Override
    public Editor clear() {
        clearAll();
        return this;
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }
}
