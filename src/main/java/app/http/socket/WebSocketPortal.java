/*
 * Lazy singleton that sets up and starts the shared WebSocket connection when it is first built.
 * It also caches one manager instance per class and lets callers close or reopen the connection.
 * Construction builds device parameters, derives the socket URL from them and initializes
 * WebSocketHub. disconnect and reconnect then act on WebSocketHub.manager, which that setup
 * prepares.
 */
package app.http.socket;

import android.os.Build;
import android.util.ArrayMap;

import app.exception.AppContext;
import app.ime.base.KeyboardApp;
import app.util3.AppLog;
import app.util3.SystemUtils;
import app.websocket.WebSocketConfig;
import app.websocket.WebSocketEngine;
import app.websocket.WebSocketHub;
import app.websocket.WebSocketManager;
import app.websocket.WebSocketSender;
import app.websocket.util.NetworkUtil;

import com.vivo.ai.ime.operation.ModuleApp;

import ime.net.http.SdkParams;

import java.util.Map;

public class WebSocketPortal {

    /**
     * Class-holder idiom: INSTANCE, and with it the socket setup, is created the first time
     * SingletonHolder is accessed.
     */
    public static final class SingletonHolder {
        public static final WebSocketPortal INSTANCE = new WebSocketPortal(null);
    }

    /**
     * getLogicManager reads and writes this map without any locking.
     */
    public Map<String, Object> cache;

    public WebSocketPortal(EmptyHolder ignore) {
        cache = new ArrayMap<>();
        AppLog.debug("Http-BaseLogicManagerPortal", "initSDK!!!");

        String vaid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vaid = SystemUtils.getVaid();
        }
        SdkParams sdkParams = new SdkParams(vaid,
                "",
                vaid,
                app.util.device.AppUtils.getMarketName(),
                app.util.device.AppUtils.getVivoRomVersion(),
                app.util.device.AppUtils.getVersionName(ModuleApp.Companion.getApp()),
                app.util.device.AppUtils.getDeviceModel(),
                String.valueOf(app.util.device.AppUtils.getSdkVersion()), ModuleApp.Companion.getApp()
                .getPackageName(), 0, null, null,
                vaid,
                0l, 0, false, true, true, "3.0.0.0", null);

        WebSocketConfig webSocketConfig = new WebSocketConfig();
        // The URL is built twice from the same SdkParams, once for this log line and once for the
        // config.
        AppContext.log("Http-BaseLogicManagerPortal", "ws addr:" + ime.net.http.WebSocketConfig.buildRequestUrl(sdkParams));
        webSocketConfig.url = ime.net.http.WebSocketConfig.buildRequestUrl(sdkParams);
        AppLog.debug("Http-BaseLogicManagerPortal", webSocketConfig.url);
        webSocketConfig.retryCount = 15000;
        webSocketConfig.timeoutSeconds = -1;
        webSocketConfig.maxRetries = 3;
        webSocketConfig.autoReconnect = true;
        // 配置完成
        WebSocketHub.create(webSocketConfig).initSender();
        // The config goes to create, and the sender is initialized, before init receives the
        // application instance.
        WebSocketHub.init(KeyboardApp.requireInstance());
    }

    /**
     * Same per-class cache as the portal classes: a miss builds an instance with the no-argument
     * constructor and stores it, and a failure logs, returns null and caches nothing.
     */
    public <T> T getLogicManager(Class<T> clazz) {
        String name = clazz.getName();
        Object manager = null;
        if (cache.containsKey(name)) {
            manager = cache.get(name);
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
                cache.put(name, manager);
            } else {
                AppLog.error("Http-BaseLogicManagerPortal", String.format("fail to find logic manager %s", name));
            }
        }
        return (T)manager;
    }

    public void disconnect() {
        AppContext.log("Http-BaseLogicManagerPortal", "WebSocket disconnect");
        // Mark the disconnect as requested, then hand a close task to the engine thread
        WebSocketManager manager = WebSocketHub.manager;
        manager.manualClose = true;
        // A destroyed manager gets only the error log; its sender and engine are left untouched.
        if (manager.destroyed) {
            AppContext.logError("WebSocketManager", "This WebSocketManager is destroyed!");
        } else {
            WebSocketSender sender = manager.sender;
            // With state 0 nothing is posted and nothing is logged.
            if (sender.state != 0) {
                WebSocketEngine engine = manager.engine;
                // A null handler is reported as the engine not having started, and no task is
                // posted.
                if (engine.looperThread.getHandler() != null) {
                    // Without a network, the disconnect is skipped without a log and only the
                    // flag remains set.
                    if (NetworkUtil.isAvailable()) {
                        // obtain takes a task from the pool; its type and sender are both set
                        // before post, because the looper thread may run it as soon as it is
                        // posted.
                        WebSocketEngine.PooledTask task = WebSocketEngine.PooledTask.obtain();
                        WebSocketEngine.PooledTask.setType(task, WebSocketEngine.PooledTask.TYPE_CLOSE);
                        WebSocketEngine.PooledTask.setSender(task, sender);
                        engine.looperThread.getHandler().post(task);
                    }
                } else {
                    AppContext.logError("WSWebSocketEngine", "WebSocketEngine not start!");
                }
            }
        }
    }

    /**
     * Only calls WebSocketHub.manager.reconnect; manualClose is not changed here.
     */
    public void reconnect() {
        AppContext.log("Http-BaseLogicManagerPortal", "WebSocket reconnect");
        WebSocketHub.manager.reconnect();
    }

    /**
     * Only logs; the connection is set up when the portal is constructed.
     */
    public void start() {
        AppContext.log("Http-BaseLogicManagerPortal", "WebSocket start");
    }
}
