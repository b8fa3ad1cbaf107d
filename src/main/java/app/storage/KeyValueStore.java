/*
 * Thin wrapper over an MMKV instance that offers typed get and put calls. initialize or init
 * builds the shared default store from the "__share_" ID and publishes it under three static
 * names, while open makes a new wrapper for any other ID. Each wrapper exposes its single MMKV
 * under several field and getter names, and every accessor forwards straight to it.
 */
package app.storage;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

public class KeyValueStore {
    /**
     * Null until initialize or init runs; getDefault and getDefaultStore return it as it is.
     */
    public static KeyValueStore defaultStore;
    /** The default store under the other names callers reach it by. */
    public static KeyValueStore INSTANCE;
    public static KeyValueStore instance;

    public final MMKV  store;
    /** The same MMKV as store, under the other names callers reach it by. */
    public final MMKV mmkv, preferences, prefs, kv, storage, sharedPrefs;

    public static void initialize(Context context) {
        MMKV.a(context);
        if (MMKV.d == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        long handle = MMKV.getMMKVWithID("__share_", 2, null, null);
        // Calling initialize again replaces the default store in all three static fields with a
        // new wrapper.
        defaultStore = new KeyValueStore(new MMKV(handle), "default");
        INSTANCE = defaultStore;
        instance = defaultStore;
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static KeyValueStore getDefault() {
        return defaultStore;
    }

    public static KeyValueStore getDefaultStore() {
        return defaultStore;
    }

    public KeyValueStore(final MMKV native_handle, final String name) {
        this.store = native_handle;
        mmkv = preferences = prefs = kv = storage = sharedPrefs = native_handle;
    }

    public MMKV getStore() {
        return store;
    }

    public MMKV getStoreInternal() {
        return store;
    }

    public MMKV edit() {
        return store;
    }

    /**
     * Checks the same condition as initialize, so it throws IllegalStateException in the same
     * state; each call returns a new wrapper, and nothing is cached.
     */
    public static KeyValueStore open(final String name) {
        if (MMKV.d == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        long handle = MMKV.getMMKVWithID(name, 1, null, null);
        return new KeyValueStore(new MMKV(handle), name);
    }

    public int getInt(String key, int defVal) {
        return store.a(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return store.a(key, defVal);
    }

    public String getString(String key, String defValue) {
        return store.a(key, defValue);
    }

    public Long getLong(String key, Long defVal) {
        return store.a(key, defVal);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defVal) {
        return store.a(key, clazz, defVal);
    }

}
