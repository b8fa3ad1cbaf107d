/*
 * Receiver for socket lifecycle, incoming frames, pings, send results, binary messages with
 * attached file info, and typed events.
 */
package app.websocket;

import app.websocket.result.SendResult;

import java.nio.ByteBuffer;

public interface SocketListener {
    void onConnected();

    void onMessage(org.java_websocket.framing.Framedata frame);

    void onPing(org.java_websocket.framing.Framedata frame);

    void onClosed();

    void onError(Throwable cause);

    void onSendResult(SendResult result);

    <T> void onBinaryMessage(ByteBuffer buffer, T fileInfo);

    <T> void onEvent(String type, T data);
}
