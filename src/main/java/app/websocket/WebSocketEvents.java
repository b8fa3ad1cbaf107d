package app.websocket;

/**
 * Declared type of WebSocketManager.reconnectManager, which the code casts to ReconnectManager.
 */
public interface WebSocketEvents {


    interface ReconnectListener {

    }

}
