package app.websocket.core;

import app.websocket.SocketListener;
import app.websocket.message.MessagePool;
import app.websocket.result.SendResult;
import app.websocket.result.SendResultPool;

/**
 * Tells the listeners of failed sends, errors and disconnects.
 */
public class ReconnectPolicy {

    /**
     * A failed send reaches the listeners; either way the result and its message are recycled.
     */
    public void dispatch(SendResult result, FrameFactory factory) {
        if (result.code != SendResult.SUCCESS) {
            for (SocketListener listener : factory.getListeners()) {
                listener.onSendResult(result);
            }
        }
        if (result.message != null) {
            MessagePool.pool.offer(result.message);
        }
        result.message = null;
        result.error = null;
        SendResultPool.pool.offer(result);
    }

    public void handleError(Throwable error, FrameFactory factory) {
        for (SocketListener listener : factory.getListeners()) {
            listener.onError(error);
        }
    }

    public void disconnect(FrameFactory factory) {
        for (SocketListener listener : factory.getListeners()) {
            listener.onClosed();
        }
    }
}
