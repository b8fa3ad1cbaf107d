/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.cache.ClassCache;

import java.util.HashMap;
import java.util.Map;

/** Runs each module's com.xiaojinzi.component.impl.service.<Host>ServiceGenerated. */
public class ServiceCenter {
    private static final ServiceCenter INSTANCE = new ServiceCenter();
    private final Map<String, ModuleServiceImpl> registered = new HashMap<>();

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }

    private static String className(String host) {
        return "com.xiaojinzi.component.impl.service."
                + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "ServiceGenerated";
    }

    public synchronized void register(String host) {
        if (registered.containsKey(host)) return;
        ModuleServiceImpl services = ClassCache.findOrCreate(className(host));
        if (services == null) return;
        registered.put(host, services);
        services.onCreate(Component.getApplication());
    }

    public synchronized void unregister(String host) {
        ModuleServiceImpl services = registered.remove(host);
        if (services != null) services.onDestroy();
    }
}
