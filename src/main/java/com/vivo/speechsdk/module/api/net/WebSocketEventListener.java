package com.vivo.speechsdk.module.api.net;

/**
 * Everything that happens on a socket, for a watcher such as the net quality monitor. Each method
 * does nothing unless overridden.
 */
public abstract class WebSocketEventListener {

    public static final WebSocketEventListener EMPTY = new WebSocketEventListener() {
    };

    public void onStart() {
    }

    public void onOpen(boolean reused) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(byte[] bytes) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, int code, String reason) {
    }

    public void onPing(boolean fromServer, String payload) {
    }

    public void onPong(String payload) {
    }

    public void querySize(long size) {
    }
}
