package meltaza.util;

import android.content.Context;
import android.os.Build;

import sysprop.SystemPropertyReader;

/**
 * Device facts the account requests carry: system properties, IMEI (empty where the platform
 * keeps it from apps) and model.
 */
public class DeviceInfo {
    public static String getSystemProperty(String key, String defaultValue) {
        return SystemPropertyReader.getProperty(key, defaultValue);
    }

    public static String getImei(Context context) {
        return getSystemProperty("persist.sys.imei", "");
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
