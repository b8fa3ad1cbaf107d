/*
 * Reads the vivo ROM version from system properties, reaching the hidden
 * android.os.SystemProperties through reflection, and caches it as a float in a static field. -1
 * stands for unknown. forceRom251 overwrites the cache, which lets theme selection pin the version
 * after probing resources.
 */
package com.vivo.upgradelibrary.vivostyledialog.version;

import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VersionUtil {
    /**
     * While this is not above zero, every getRomVersion call reads the properties again.
     */
    public static float cachedRomVersion = -1.0f;

    public static boolean isRom30OrAbove() {
        return getRomVersion() >= 3.0f;
    }

    public static boolean isRom251() {
        return getRomVersion() == 2.51f;
    }

    public static float getRomVersion() {
        if (cachedRomVersion > 0.0f) {
            return cachedRomVersion;
        }
        String osVersion = getSystemProperty("ro.vivo.os.version");
        String buildDisplayId = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(osVersion)) {
            // A 2.5 ROM whose build id ends in "2.5.1" is treated as 2.51
            if ("2.5".equals(osVersion)) {
                if (!TextUtils.isEmpty(buildDisplayId)) {
                    if (buildDisplayId.endsWith("2.5.1")) {
                        // This 2.51 result is not cached, so the properties are read again on the
                        // next call unless forceRom251 has run.
                        return 2.51f;
                    }
                }
            }
            try {
                // Example: "3.0" caches 3.0f. "2.5.1" throws NumberFormatException, which is
                // logged, and the cache stays at -1.
                cachedRomVersion = Float.parseFloat(osVersion);
            } catch (Exception e) {
                Logger.error("VersionUtil", "parseFloat error :romVersion is " + osVersion);
                Logger.errorWithThrowable("VersionUtil", "Exception:" + e, e);
            }
        }
        return cachedRomVersion;
    }

    public static void forceRom251() {
        cachedRomVersion = 2.51f;
    }

    public static String getSystemProperty(String key) {
        Method method = null;
        Class cls;
        // SystemProperties is a hidden API, so it is reached by reflection
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            cls = null;
            TextUtil.errorValue(e, "Exception:", "VersionUtil", e);
        }
        if (cls == null) {
            return "";
        }
        try {
            method = cls.getDeclaredMethod("get", new Class[]{String.class, String.class});
        } catch (NoSuchMethodException e2) {
            TextUtil.errorValue(e2, "Exception:", "VersionUtil", e2);
        }
        if (method == null) {
            return "";
        }
        try {
            // Static method, so the receiver is null; the second argument is the default for an
            // unset key.
            Object invoke = method.invoke(null, new Object[]{key, null});
            return (String) invoke;
        } catch (IllegalAccessException e3) {
            TextUtil.errorValue(e3, "Exception:", "VersionUtil", e3);
        } catch (IllegalArgumentException e4) {
            TextUtil.errorValue(e4, "Exception:", "VersionUtil", e4);
        } catch (InvocationTargetException e5) {
            TextUtil.errorValue(e5, "Exception:", "VersionUtil", e5);
        }
        // Each failure path returns an empty string, which getRomVersion treats like an absent
        // property through TextUtils.isEmpty.
        return "";
    }
}
