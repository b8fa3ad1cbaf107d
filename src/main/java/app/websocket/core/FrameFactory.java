package app.websocket.core;

import app.websocket.SocketListener;

import java.util.List;

/**
 * Holds the listeners that receive one socket's frames and events.
 */
public interface FrameFactory {
    void addListener(SocketListener listener);

    List<SocketListener> getListeners();
}
