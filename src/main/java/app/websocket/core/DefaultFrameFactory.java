package app.websocket.core;

import app.websocket.WebSocketListener2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultFrameFactory implements FrameFactory {
    public final List<WebSocketListener2> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(WebSocketListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public List<WebSocketListener2> getListeners() {
        return listeners;
    }
}
