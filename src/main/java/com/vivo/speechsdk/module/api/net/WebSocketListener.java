package com.vivo.speechsdk.module.api.net;

/**
 * One session's view of a socket. onOpen's code is 0 for a new connection, 1 for a reused one.
 */
public interface WebSocketListener {

    void onOpen(int code);

    void onMessage(String text);

    void onMessage(byte[] bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, int code, String reason);
}
