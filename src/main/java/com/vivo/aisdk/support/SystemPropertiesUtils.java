/*
 * Reads Android system properties by reflecting on the android.os.SystemProperties class and its
 * get(String, String) method, which a static initializer resolves once into shared static fields.
 * Three overloads return the value as a string, an int or a boolean. Each returns the caller's
 * default when the method could not be resolved or the call fails, logging through VLog instead of
 * throwing.
 */
package com.vivo.aisdk.support;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class SystemPropertiesUtils {

    public static final String TAG = "AiSdk-SystemProperties";

    public static Class<?> sSystemProperties = null;
    public static Method  sSystemProperties_get = null;

    static {
        try {
            sSystemProperties = Class.forName("android.os.SystemProperties");
            if (sSystemProperties != null) {
                sSystemProperties_get = sSystemProperties.getDeclaredMethod("get",new Class[] { String.class, String.class });
                if (sSystemProperties_get != null) {
                    sSystemProperties_get.setAccessible(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSystemProperty(String key, String  defaultValue) {
        String ret = defaultValue;
        if (null != sSystemProperties_get && null != sSystemProperties) {
            try {
                // Passing the Class object as the receiver works because invoke ignores the
                // receiver for a static method.
                ret = (String)sSystemProperties_get.invoke(sSystemProperties, key, defaultValue);
            } catch (Exception e){
                VLog.e(TAG,"getSystemProperty fail!");
            }
            return  ret;
        }

        VLog.i(TAG,"getSystemProperty error! sMethod is null!");
        return ret;
    }

    public static int getSystemProperty(int key, int  defaultValue) {
        int ret = defaultValue;
        if (null != sSystemProperties_get && null != sSystemProperties) {
            try {
                // The int key is used as a property name in text form: key 5 with default 0 reads
                // property "5" with default "0". A non-numeric value throws NumberFormatException,
                // which is caught, so defaultValue is kept.
                ret = Integer.parseInt((String) sSystemProperties_get.invoke(sSystemProperties, String.valueOf(key), String.valueOf(defaultValue)));
            } catch (Exception e){
                VLog.e(TAG,"getSystemProperty fail!");
            }
            return  ret;
        }
        VLog.i(TAG,"getSystemProperty error! sMethod is null!");
        return ret;
    }


    public static boolean getSystemProperty(String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (null != sSystemProperties_get && null != sSystemProperties) {
            try {
                // An empty-string default makes an unset property yield "", which matches none of
                // the four literals and leaves defaultValue. For example, "1" gives true while
                // "yes" keeps the default.
                String value = (String) sSystemProperties_get.invoke(sSystemProperties, key, "");
                if ("true".equals(value) || "1".equals(value)) {
                    ret = true;
                } else if ("false".equals(value) || "0".equals(value)) {
                    ret = false;
                }
            } catch (Exception e){
                VLog.e(TAG,"getSystemProperty fail!");
            }
            return ret;
        }
        VLog.i(TAG,"getSystemProperty error! sMethod is null!");
        return ret;
    }
}
