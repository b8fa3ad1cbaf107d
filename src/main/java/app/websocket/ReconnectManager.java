package app.websocket;

import app.exception.AppContext;
import app.websocket.core.EventExecutor;

/**
 * Retries the connection: one attempt at a time on the manager's executor, config.retryCount ms
 * apart, at most config.maxRetries failures in a row (auto reconnect only); the listener hears
 * the outcome.
 */
public class ReconnectManager implements WebSocketEvents {
    public final WebSocketManager manager;
    public final WebSocketEvents.ReconnectListener listener;
    public final EventExecutor executor;
    public volatile boolean reconnecting = false;
    public volatile boolean destroyed = false;
    public volatile boolean stopped = false;
    public int failures = 0;

    public ReconnectManager(WebSocketManager manager, WebSocketEvents.ReconnectListener listener) {
        this.manager = manager;
        this.listener = listener;
        this.executor = manager.executor;
    }

    /** A failed attempt (error, or a disconnect while reconnecting): the next one, or give up. */
    public void reconnect(Throwable cause) {
        if (stopped || destroyed) {
            return;
        }
        failures++;
        AppContext.log("WSDefaultRM", "reconnect failed " + failures + ": " + cause);
        if (!manager.config.autoReconnect || failures >= manager.config.maxRetries) {
            failures = 0;
            reconnecting = false;
            ((ReconnectHandler) listener).onReconnectFail();
            return;
        }
        executor.execute(new ReconnectTask(this, manager.config.getRetryCount()));
    }

    public void onConnected() {
        failures = 0;
        if (reconnecting) {
            reconnecting = false;
            ((ReconnectHandler) listener).onReconnectSuccess();
        }
    }

    public void stopReconnect() {
        stopped = true;
        reconnecting = false;
    }
}
