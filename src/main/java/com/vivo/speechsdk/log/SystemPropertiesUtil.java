/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get(String,
 * String), which is not in the public SDK. The static initializer looks the method up once and
 * makes it accessible. Each accessor calls it only when that lookup succeeded, and returns the
 * caller's default when the lookup failed or the call throws.
 */
package com.vivo.speechsdk.log;

import java.lang.reflect.Method;

public final class SystemPropertiesUtil {

    public static final String TAG = "SystemPropertiesUtil";
    public static Method getMethod;
    public static Class<?> systemPropertiesClass;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            if (systemPropertiesClass != null) {
                getMethod = systemPropertiesClass.getDeclaredMethod("get",
                        new Class[]{String.class, String.class});
                if (getMethod != null) {
                    getMethod.setAccessible(true);
                }
            }
        } catch (Exception e) {
            // ignored; the methods below then return the default value
        }
    }

    public static String get(String key, String defValue) {
        String v = defValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                // get is static, so the receiver passed to invoke is ignored; a property that is
                // not set comes back as defValue.
                v = (String) getMethod.invoke(systemPropertiesClass, key, defValue);
            } catch (Exception e) {
                // ignored; the default value is returned
            }
        }
        return v;
    }

    public static int getInt(int key, int defValue) {
        int v = defValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                // The int key becomes the property name, so 5 queries property "5". A value that
                // Integer.parseInt rejects lands in the catch, and defValue is returned.
                v = Integer.parseInt((String) getMethod.invoke(systemPropertiesClass,
                        String.valueOf(key), String.valueOf(defValue)));
            } catch (Exception e) {
                // ignored; the default value is returned
            }
        }
        return v;
    }

    public static boolean getBoolean(boolean key, boolean defValue) {
        boolean v = defValue;
        if (getMethod != null && systemPropertiesClass != null) {
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
                // stored text yields false rather than defValue.
                v = Boolean.parseBoolean((String) getMethod.invoke(systemPropertiesClass,
                        String.valueOf(key), String.valueOf(defValue)));
            } catch (Exception e) {
                // ignored; the default value is returned
            }
        }
        return v;
    }

}
