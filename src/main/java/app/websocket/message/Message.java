package app.websocket.message;

/**
 * One frame queued for sending; instances are recycled through MessagePool.
 */
public abstract class Message {
}
