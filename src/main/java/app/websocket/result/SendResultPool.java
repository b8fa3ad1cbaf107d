package app.websocket.result;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Send results handed back once dispatched, for reuse.
 */
public class SendResultPool {
    public static final Queue<SendResult> pool = new ConcurrentLinkedQueue<>();
}
