/*
 * Process-wide singleton that keeps one cached instance per manager class and creates each one
 * through reflection the first time it is asked for.
 */
package app.http.logic;

import android.util.ArrayMap;

import app.download.vhub.impl.DownloadManagerProxy;
import app.download.vhub.sdk.VHubDownloadProcessor;
import app.util3.AppLog;

import java.util.Map;

public class LogicManagerPortal {
    public volatile static LogicManagerPortal instance;

    public Map<String, Object> managers = new ArrayMap<>();

    /**
     * The first call that finds no instance installs a VHubDownloadProcessor as
     * DownloadManagerProxy's delegate before creating the portal, so proxy calls made after
     * getInstance reach that processor; later calls only return the stored instance.
     */
    public synchronized static LogicManagerPortal getInstance() {
        if (instance == null) {
            synchronized (LogicManagerPortal.class) {
                if (instance == null) {
                    DownloadManagerProxy.delegate = new VHubDownloadProcessor();

                    instance = new LogicManagerPortal();
                }
            }
        }
        return instance;
    }

    /**
     * The lookup key is the fully qualified class name. On a miss it calls the no-argument
     * constructor, then caches and returns the result. If construction throws, the error is
     * logged, null is returned and nothing is cached, so the next call tries again.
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
        return (T)manager;
    }
}
