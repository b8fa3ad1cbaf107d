package app.websocket.message;

/**
 * A binary frame's payload.
 */
public class ByteMessage extends Message {
    public byte[] bytes;
}
