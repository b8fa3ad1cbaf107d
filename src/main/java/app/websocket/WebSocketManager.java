/*
 * Owns one WebSocket connection: its config, sender, engine thread, event executor and reconnect
 * state. Construction picks a frame factory, wires a WebSocketEventDispatcher as the sender's
 * callback, and calls initSender, which may start reconnecting. connect and send post PooledTask
 * work to the engine's looper thread, while reconnect runs a ReconnectTask on the
 * ReconnectManager's executor. destroyed blocks connect and send, and manualClose suppresses
 * automatic reconnects.
 */
package app.websocket;

import app.exception.AppContext;
import app.websocket.WebSocketEngine.PooledTask;
import app.websocket.core.DefaultFrameFactory;
import app.websocket.core.EventExecutor;
import app.websocket.core.FrameFactory;
import app.websocket.message.ByteMessage;
import app.websocket.message.Message;
import app.websocket.message.MessagePool;
import app.websocket.util.NetworkUtil;

import java.util.concurrent.RejectedExecutionException;

public class WebSocketManager {
    public WebSocketEngine engine;
    public EventExecutor executor;
    public WebSocketSender sender;
    public WebSocketConfig config;
    public FrameFactory frameFactory;
    /**
     * Created lazily by reconnect and reused afterwards; callers cast it to ReconnectManager.
     */
    public WebSocketEvents reconnectManager;
    public SendCallback sendCallback;
    public boolean destroyed = false;
    public boolean manualClose = false;

    public WebSocketManager(WebSocketConfig config, WebSocketEngine webSocketEngine, EventExecutor eventExecutor) {
        this.config = config;
        this.engine = webSocketEngine;
        this.executor = eventExecutor;
        this.frameFactory = this.config.frameFactory;
        if (frameFactory == null) {
            this.frameFactory = new DefaultFrameFactory();
        }
        this.sendCallback = new WebSocketEventDispatcher(this);
        if (sender == null) {
            sender = new WebSocketSender(this.config, this.sendCallback);
        }
        // When the sender's state is 0, this call begins a reconnect during construction.
        initSender();
    }

    public WebSocketManager reconnect() {
        // Clearing manualClose here makes later disconnects trigger retries again.
        manualClose = false;
        if (reconnectManager == null) {
            reconnectManager = new ReconnectManager(this, new ReconnectHandler(this));
        }
        // reconnecting is set before the task is submitted, so a second call in the meantime is
        // skipped. If the executor rejects the task, the flag is reset so that a later call can
        // retry.
        if (!((ReconnectManager) reconnectManager).reconnecting) {
            ReconnectManager current = (ReconnectManager) reconnectManager;
            if (current.reconnecting) {
                AppContext.info("WSDefaultRM", "Reconnecting, do not call again.");
            } else if (current.destroyed) {
                AppContext.warn("WSDefaultRM", "ReconnectManager is destroyed!!!");
            } else {
                current.stopped = false;
                current.reconnecting = true;
                try {
                    current.executor.execute(new ReconnectTask(current));
                } catch (RejectedExecutionException e) {
                    AppContext.error("WSDefaultRM", "线程队列已满，无法执行此次任务。", e);
                    current.reconnecting = false;
                }
            }
        }
        return this;
    }

    public void connect() {
        if (destroyed) {
            AppContext.warn("WebSocketManager", "This WebSocketManager is destroyed!");
        } else if (sender.state == 0) {
            // state 0: not connected yet
            if (engine.looperThread.getHandler() == null) {
                ((WebSocketEventDispatcher) sendCallback).onError(new Exception("WebSocketEngine not start!"));
            } else if (!NetworkUtil.isAvailable()) {
                // With no network, the connect is skipped silently and no callback is made.
                return;
            } else {
                PooledTask pooledTask = PooledTask.obtain();
                PooledTask.setType(pooledTask, PooledTask.TYPE_CONNECT);
                PooledTask.setSender(pooledTask, sender);
                engine.looperThread.getHandler().post(pooledTask);
            }
        } else {
            // Any other state counts as already connected, so a running reconnect is stopped and
            // the call only logs a warning.
            if (reconnectManager != null) {
                ((ReconnectManager) reconnectManager).stopReconnect();
            }
            AppContext.warn("WebSocketManager", "WebSocket 已连接，请勿重试。");
        }
    }

    public WebSocketManager initSender() {
        if (sender == null) {
            sender = new WebSocketSender(config, sendCallback);
        }
        // Only a sender in state 0 triggers reconnect; an existing sender is kept as it is.
        if (sender.state == 0) {
            reconnect();
        }
        return this;
    }

    public void send(byte[] data) {
        // Null or empty data is ignored before any pooled message is taken.
        if (data == null || data.length == 0) {
            return;
        }
        Message payload = MessagePool.pool.poll();
        if (payload == null) {
            payload = new ByteMessage();
        }

        ((ByteMessage) payload).bytes = data;
        // A destroyed manager drops the message after logging a warning.
        if (destroyed) {
            AppContext.warn("WebSocketManager", "This WebSocketManager is destroyed!");
        } else {
            WebSocketEngine webSocketEngine = this.engine;
            WebSocketSender webSocketSender = this.sender;
            SendCallback sendCallback = this.sendCallback;
            // If the engine thread has no handler yet, the message is reported as complete with
            // code 2 and no cause.
            if (webSocketEngine.looperThread.getHandler() == null) {
                ((WebSocketEventDispatcher) sendCallback).onSendComplete(payload, 2, null);
            } else if (!NetworkUtil.isAvailable()) {
                // With no network, the message is dropped and no send result is produced.
                return;
            } else {
                PooledTask pooledTask = PooledTask.obtain();
                PooledTask.setType(pooledTask, PooledTask.TYPE_SEND);
                PooledTask.setPayload(pooledTask, payload);
                PooledTask.setSender(pooledTask, webSocketSender);
                // The task is posted rather than run here, so the send happens on the engine's
                // looper thread in order with connect and close tasks.
                engine.looperThread.getHandler().post(pooledTask);
            }
        }
    }
}
