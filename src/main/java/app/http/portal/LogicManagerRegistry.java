/*
 * Lazily created singleton, held in SingletonHolder, that caches one manager instance per class in
 * a ConcurrentHashMap and installs an OkHttpEngine as the HTTP engine.
 */
package app.http.portal;

import app.http.okhttp.OkHttpEngine;
import app.http.proxy.HttpEngineProxy;
import app.util3.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogicManagerRegistry {

    public static final class SingletonHolder {
        public static final LogicManagerRegistry INSTANCE = new LogicManagerRegistry(null);
    }

    public Map<String, Object> managers = new ConcurrentHashMap<>();

    /**
     * SingletonHolder calls this the first time INSTANCE is accessed. Every construction replaces
     * HttpEngineProxy.delegate with a new OkHttpEngine, and the placeholder argument is ignored.
     */
    public LogicManagerRegistry(RequestPlaceholder placeholder) {
        HttpEngineProxy.delegate = new OkHttpEngine();
    }

    /**
     * The key is the class name. A miss builds an instance with the no-argument constructor and
     * stores it; a failure logs, returns null and caches nothing.
     */
    public <T> T getLogicManager(Class<T> clazz) {
        String name = clazz.getName();
        Object manager = null;
        if (managers.containsKey(name)) {
            manager = managers.get(name);
        }
        if (manager == null) {
            try {
                manager = clazz.newInstance();
            } catch (IllegalAccessException e) {
                AppLog.error("Http-BaseLogicManagerPortal", e.getMessage());
            } catch (InstantiationException e) {
                AppLog.error("Http-BaseLogicManagerPortal", e.getMessage());
            }

            if (manager != null) {
                managers.put(name, manager);
            } else {
                AppLog.error("Http-BaseLogicManagerPortal", String.format("fail to find logic manager %s", name));
            }
        }
        return (T) manager;
    }
}
