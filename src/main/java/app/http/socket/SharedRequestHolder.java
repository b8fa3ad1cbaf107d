/*
 * Holds two static WebSocketListener references, primary and secondary, both null at first.
 */
package app.http.socket;

import app.websocket.listener.WebSocketListener;

public class SharedRequestHolder {
    public static WebSocketListener primary;
    public static WebSocketListener secondary;
}
