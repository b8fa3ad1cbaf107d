/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.cache.ClassCache;

import java.util.HashMap;
import java.util.Map;

/** Routes of every registered module, from com.xiaojinzi.component.impl.<Host>RouterGenerated. */
public class RouterCenter {
    private static final RouterCenter INSTANCE = new RouterCenter();
    private final Map<String, ModuleRouterImpl> modules = new HashMap<>();
    private final Map<String, RouterBean> routes = new HashMap<>();

    public static RouterCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        if (modules.containsKey(host)) return;
        ModuleRouterImpl router = ClassCache.findOrCreate("com.xiaojinzi.component.impl."
                + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "RouterGenerated");
        if (router == null) return;
        modules.put(host, router);
        routes.putAll(router.getRouterMap());
    }

    public synchronized void unregister(String host) {
        ModuleRouterImpl router = modules.remove(host);
        if (router != null) routes.keySet().removeAll(router.getRouterMap().keySet());
    }

    public synchronized RouterBean find(String hostAndPath) {
        return routes.get(hostAndPath);
    }
}
