package app.websocket.result;

import app.websocket.core.FrameFactory;
import app.websocket.core.ReconnectPolicy;
import app.websocket.message.Message;

/**
 * The outcome of one send: code SUCCESS, or NOT_CONNECTED (0), FAILED (1) or NOT_STARTED (2)
 * with the cause. Recycled through SendResultPool.
 */
public class SendResult extends SendTask {
    public static final int NOT_CONNECTED = 0;
    public static final int FAILED = 1;
    public static final int NOT_STARTED = 2;
    public static final int SUCCESS = 3;

    public Message message;
    public Throwable error;
    public int code;

    @Override
    public void send(ReconnectPolicy policy, FrameFactory factory) {
        policy.dispatch(this, factory);
    }

    @Override
    public String toString() {
        return "SendResult{code=" + code + ", error=" + error + "}";
    }
}
