/*
 * Reads Android system properties through the hidden android.os.SystemProperties class by
 * reflection. The class is resolved once when this class loads and is null where it does not
 * exist; each getter then looks up the matching static method on every call and invokes it.
 */
package sysprop;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static final Class<?> systemPropertiesClass;

    static {
        Class<?> c;
        try {
            c = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            c = null;
        }
        systemPropertiesClass = c;
    }

    public static String getProperty(String name) {
        try {
            Method get = systemPropertiesClass.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            // Any failure, including the NullPointerException from a missing class, yields null
            // here and the supplied default in the two-argument getters.
            return null;
        }
    }

    public static String getProperty(String name, String defaultValue) {
        try {
            Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanProperty(String name, boolean defaultValue) {
        try {
            Method get = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) get.invoke(null, name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
