/*
 * Reads Android system properties through reflection: the class is resolved once into a static
 * field, and getProperty calls its one-argument get.
 */
package app.calendar.lunar;

import app.util3.ImeLog;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    public static final Class<?> systemPropertiesClass = getSystemPropertiesClass();

    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        }
        catch (ClassNotFoundException e) {
            ImeLog.debug("SystemPropertyUtils", "fail to get system properties class, exception is ");
            return null;
        }
    }

    /**
     * Any failure, including an unresolved class, leaves the empty-string result.
     */
    public static String getProperty(String key) {
        String ret = "";
        try {
            Method method = systemPropertiesClass.getMethod("get", new Class[] { String.class });
            ret = (String)method.invoke(null, key);
        }
        catch (Exception e) {}
        return ret;
    }


}
