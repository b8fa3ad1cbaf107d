/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.application;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.support.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, ModuleApplicationImpl> modules = new LinkedHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Loads com.xiaojinzi.component.impl.application.<Host>ModuleAppGenerated, or null. */
    public static ModuleApplicationImpl findModuleApplication(String host) {
        if (host == null || host.isEmpty()) return null;
        String name = "com.xiaojinzi.component.impl.application."
                + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "ModuleAppGenerated";
        try {
            return (ModuleApplicationImpl) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            LogUtil.log("no module application " + name + ": " + e);
            return null;
        }
    }

    public synchronized void register(ModuleApplicationImpl module) {
        if (module == null || modules.containsKey(module.getHost())) return;
        modules.put(module.getHost(), module);
        module.onCreate(Component.getApplication());
    }

    public synchronized void unregister(ModuleApplicationImpl module) {
        if (module != null && modules.remove(module.getHost()) != null) module.onDestroy();
    }

    public synchronized boolean isRegistered(String host) {
        return modules.containsKey(host);
    }
}
