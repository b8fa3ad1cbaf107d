/*
 * Wraps a SharedPreferences instance; the constructor throws a RuntimeException on null, so every
 * constructed wrapper starts with a non-null preferences field.
 */
package storage.prefs;

import android.content.SharedPreferences;

public class VivoPreference {

    public SharedPreferences preferences;

    public VivoPreference(SharedPreferences preferences) {
        if (preferences == null) {
            throw new RuntimeException("VivoPreference cannot create without SharedPreferences");
        }
        this.preferences = preferences;
    }
}
