package com.vivo.vcodeimpl.config;

import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * Reads a value that the system settings (Settings.Global) may hold under a key, such as a
 * server host that redirects an endpoint; the default when none is set.
 */
public final class SettingsReader {

    public static final SettingsReader INSTANCE = new SettingsReader();

    public static SettingsReader getInstance() {
        return INSTANCE;
    }

    /** The owner names whose settings these are; Settings.Global has one namespace for all. */
    public String getValue(String key, String defaultValue, String owner) {
        try {
            String value = Settings.Global.getString(
                    TrackerConfigImpl.sInstance.getContext().getContentResolver(), key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
