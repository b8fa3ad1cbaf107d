package app.websocket.core;

import app.websocket.SocketListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultFrameFactory implements FrameFactory {
    public final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public List<SocketListener> getListeners() {
        return listeners;
    }
}
