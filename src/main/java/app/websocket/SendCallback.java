/*
 * Method-less type; WebSocketManager casts it back to WebSocketEventDispatcher.
 */
package app.websocket;

public interface SendCallback {
}
