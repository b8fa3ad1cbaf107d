/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The service registry: interface (and name) to a callable that makes the implementation. */
public class ServiceManager {
    private static final Map<String, Callable<?>> SERVICES = new HashMap<>();

    private static String key(Class<?> type, String name) {
        return type.getName() + "#" + (name == null ? "" : name);
    }

    public static synchronized <T> void register(Class<T> type, String name, Callable<? extends T> callable) {
        SERVICES.put(key(type, name), callable);
    }

    public static synchronized void unregister(Class<?> type, String name) {
        SERVICES.remove(key(type, name));
    }

    public static <T> T get(Class<T> type) {
        return get(type, "");
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, String name) {
        Callable<?> callable;
        synchronized (ServiceManager.class) {
            callable = SERVICES.get(key(type, name));
        }
        if (callable == null) return null;
        try {
            return (T) callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
