/*
 * Hands out one cached preference wrapper per preferences name, creating it on first request from
 * the application's SharedPreferences opened in multi-process mode.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ime.base.KeyboardApp;

import java.util.HashMap;

public class PreferenceManager {

    public static PreferenceManager instance;

    public HashMap<String, VivoPreference> preferenceCache = new HashMap<>();

    public synchronized static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public VivoPreference getDefaultPreference() {
        String preferenceName = null;
        // The check tests a null literal, so it always holds and the name is always the
        // application package name.
        if (TextUtils.isEmpty(null)) {
            preferenceName = KeyboardApp.Companion.requireInstance().getPackageName();
        }
        VivoPreference store;
        // The first request creates and stores the wrapper; later requests return the same object
        // from the cache.
        if (preferenceCache.get(preferenceName) == null) {
            SharedPreferences preferences = KeyboardApp.Companion.requireInstance().
                    getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
            store = new VivoPreference(preferences);
            preferenceCache.put(preferenceName, store);
        } else {
            store = preferenceCache.get(preferenceName);
        }

        return store;
    }

}
