/*
 * Settings for one WebSocket connection: URL, headers, proxy, draft, frame factory, timeout, retry
 * limits and reconnect policy.
 */
package app.websocket;

import app.websocket.core.FrameFactory;
import app.websocket.core.ReconnectPolicy;

import java.net.Proxy;
import java.util.Map;

public class WebSocketConfig {
    public Map<String, String> headers;
    public Proxy proxy;
    public String url;
    public FrameFactory frameFactory;
    public ReconnectPolicy reconnectPolicy;

    public int timeoutSeconds = 60;
    public boolean sharedExecutor;          // 是否共享线程池（默认否）
    public int retryCount = 0;
    public boolean autoReconnect = true;
    public int maxRetries = 3;
    public org.java_websocket.drafts.Draft draft;

    public int getRetryCount() {
        return retryCount;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * Created lazily, so every caller shares one policy per config even when none was set.
     */
    public ReconnectPolicy getReconnectPolicy() {
        if (reconnectPolicy == null) {
            reconnectPolicy = new ReconnectPolicy();
        }
        return reconnectPolicy;
    }

}
