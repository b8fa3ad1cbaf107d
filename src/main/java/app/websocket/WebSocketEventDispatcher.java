/*
 * Routes a WebSocketManager's sender outcomes to its reconnect policy and its reconnect logic.
 * Send results and send tasks run on the shared executor when config.sharedExecutor is set, and on
 * the calling thread otherwise. Errors and disconnects go to the ReconnectManager while it is
 * reconnecting, and to the policy otherwise.
 */
package app.websocket;

import app.exception.AppContext;
import app.websocket.message.Message;
import app.websocket.result.SendResult;
import app.websocket.result.SendResultPool;
import app.websocket.result.SendTask;

public class WebSocketEventDispatcher implements SendCallback {

    public final WebSocketManager manager;

    public WebSocketEventDispatcher(WebSocketManager manager) {
        this.manager = manager;
    }

    /**
     * Takes a SendResult from its pool when one is free and creates one otherwise, then fills it
     * with the message, code and cause.
     */
    public void onSendComplete(Message message, int code, Throwable cause) {
        SendResult result = SendResultPool.pool.poll();
        if (result == null) {
            result = new SendResult();
        }
        result.message = message;
        result.error = cause;
        result.code = code;
        if (manager.config.sharedExecutor) {
            manager.executor.execute(result, manager.config.getReconnectPolicy(), manager.frameFactory);
        } else {
            manager.config.getReconnectPolicy().dispatch(result, manager.frameFactory);
        }

        // Code 0 means the send failed with no network connection; unless the user closed the
        // socket, this starts a reconnect.
        if (!manager.manualClose && code == 0) {
            AppContext.warn("WebSocketManager", "数据发送失败，网络未连接，开始重连。。。");
            manager.reconnect();
        }
    }

    public void onError(Throwable e) {
        // During a reconnect, an error feeds the ongoing attempt instead of being reported to the
        // policy.
        if (manager.reconnectManager != null && ((ReconnectManager) manager.reconnectManager).reconnecting) {
            ((ReconnectManager) manager.reconnectManager).reconnect(e);
        } else {
            manager.config.getReconnectPolicy().handleError(e, manager.frameFactory);
        }
    }


    public void onDisconnect() {
        if (manager.reconnectManager != null && ((ReconnectManager) manager.reconnectManager).reconnecting) {
            // A user close during a reconnect ends the reconnect with a disconnect report;
            // otherwise the attempt is retried.
            if (manager.manualClose) {
                manager.config.getReconnectPolicy().disconnect(manager.frameFactory);
            } else {
                ((ReconnectManager) manager.reconnectManager).reconnect(null);
            }
        } else {
            // Outside a reconnect, the disconnect is reported and then a retry starts whenever a
            // reconnect manager exists, unless the socket was closed by the user.
            manager.config.getReconnectPolicy().disconnect(manager.frameFactory);
            if (!manager.manualClose && manager.reconnectManager != null)
                ((ReconnectManager) manager.reconnectManager).reconnect(null);
        }
    }

    public void dispatchSend(SendTask sendTask) {
        if (manager.config.sharedExecutor) {
            manager.executor.execute(sendTask, manager.config.getReconnectPolicy(), manager.frameFactory);
        } else {
            sendTask.send(manager.config.getReconnectPolicy(), manager.frameFactory);
        }
    }
}
