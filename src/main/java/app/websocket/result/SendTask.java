package app.websocket.result;

import app.websocket.SocketListener;
import app.websocket.core.FrameFactory;
import app.websocket.core.ReconnectPolicy;

import java.nio.ByteBuffer;

/**
 * One socket event (opened, a text or binary frame, a pong) handed to the frame
 * factory's listeners, on the executor or on the socket's thread.
 */
public class SendTask {
    public static final int TYPE_CONNECTED = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_BINARY = 2;
    public static final int TYPE_PONG = 3;

    public int type;
    public Object data;

    public SendTask() {
    }

    public SendTask(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public void send(ReconnectPolicy policy, FrameFactory factory) {
        for (SocketListener listener : factory.getListeners()) {
            switch (type) {
                case TYPE_CONNECTED:
                    listener.onConnected();
                    break;
                case TYPE_TEXT:
                    listener.onEvent((String) data, null);
                    break;
                case TYPE_BINARY:
                    listener.onBinaryMessage((ByteBuffer) data, null);
                    break;
                default:
                    listener.onMessage((org.java_websocket.framing.Framedata) data);
                    break;
            }
        }
    }
}
