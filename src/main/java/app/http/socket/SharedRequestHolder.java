package app.http.socket;

import app.websocket.listener.WebSocketListener2;

/**
 * Two static listener slots shared across the process; both start null.
 */
public class SharedRequestHolder {
    public static WebSocketListener2 primary;
    public static WebSocketListener2 secondary;
}
