package app.storage;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

/**
 * Thin wrapper over an MMKV instance opened by ID.
 */
public class KeyValueStore {
    public static KeyValueStore defaultStore;

    public final MMKV  store;

    /**
     * Must run before open(). It builds the shared default store under the ID "__share_".
     */
    public static void initialize(Context context) {
        MMKV.a(context);
        if (MMKV.d == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        long handle = MMKV.getMMKVWithID("__share_", 2, null, null);
        defaultStore = new KeyValueStore(new MMKV(handle), "default");
    }

    public KeyValueStore(final MMKV native_handle, final String name) {
        this.store = native_handle;
    }

    /**
     * Throws IllegalStateException when MMKV.d is null. Each name gets its own MMKV instance.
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

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defVal) {
        return store.a(key, clazz, defVal);
    }

}
