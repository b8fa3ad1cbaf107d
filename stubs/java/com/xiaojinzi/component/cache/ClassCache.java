/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.cache;

import java.util.HashMap;
import java.util.Map;

/** Generated classes loaded by name, kept until clear. */
public class ClassCache {
    private static final Map<String, Object> CACHE = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T findOrCreate(String className) {
        if (CACHE.containsKey(className)) return (T) CACHE.get(className);
        Object instance = null;
        try {
            instance = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            // no generated class under that name
        }
        if (instance != null) CACHE.put(className, instance);
        return (T) instance;
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
