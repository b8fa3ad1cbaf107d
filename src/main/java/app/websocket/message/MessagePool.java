package app.websocket.message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages handed back once sent, for WebSocketManager.send to reuse.
 */
public class MessagePool {
    public static final Queue<Message> pool = new ConcurrentLinkedQueue<>();
}
