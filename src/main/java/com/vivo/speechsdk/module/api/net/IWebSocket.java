package com.vivo.speechsdk.module.api.net;

public interface IWebSocket {

    void connect(Req req, WebSocketListener listener);

    boolean send(String text);

    boolean send(byte[] bytes);

    boolean close(int code, String reason);

    void cancel();

    long queueSize();

    void setEventListener(WebSocketEventListener listener);
}
