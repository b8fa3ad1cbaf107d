package app.websocket.core;

import app.websocket.WebSocketListener2;

import java.util.List;

/**
 * Holds the listeners that receive one socket's frames and events.
 */
public interface FrameFactory {
    void addListener(WebSocketListener2 listener);

    List<WebSocketListener2> getListeners();
}
