/*
 * Logs reconnect outcomes; a failed reconnect is also reported to the reconnect policy as a
 * disconnect, using the manager's frame factory.
 */
package app.websocket;

import app.exception.AppContext;

public class ReconnectHandler implements WebSocketEvents.ReconnectListener {

    public final WebSocketManager manager;

    public ReconnectHandler(WebSocketManager manager) {
        this.manager = manager;
    }

    public void onReconnectSuccess() {
        AppContext.info("WebSocketManager", "重连成功");
    }

    public void onReconnectFail() {
        AppContext.info("WebSocketManager", "重连失败");
        manager.config.getReconnectPolicy().disconnect(manager.frameFactory);
    }
}
