/*
 * Implements IWebSocket by binding to one pooled WebSocket on each connect call. connect reuses a
 * pooled connection that can serve the request URL, or builds and registers a new one, then gives
 * it the event listener and starts the connection. send, ping, close and cancel forward to the
 * socket from the latest connect; before the first connect they do nothing or return false.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.os.Looper;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 代理类
 */
public final class WebSocketProxy implements IWebSocket {

    public static final String TAG = "WebSocketProxy";

    public OkHttpClient client;
    public IConnectionPolicy connectionPolicy;
    public WebSocketPool pool;
    public WebSocket socket;

    public Looper looper;
    public WebSocketEventListener eventListener;

    public WebSocketProxy(WebSocketPool connectionPool, OkHttpClient okHttpClient,
                          IConnectionPolicy connectionPolicy, Looper looper) {
        this.pool = connectionPool;
        this.looper = looper;
        this.client = okHttpClient;
        this.connectionPolicy = connectionPolicy;
    }

    @Override
    public synchronized void connect(Req request, WebSocketListener listener) {
        Request okhttpReq = HttpHelper.toOkRequest(request);
        // A reused socket keeps its entry in the pool. A new one is added, but addConnection skips
        // it when the pool is disabled, and it is then used outside the pool.
        socket = pool.findAvailable(okhttpReq.url().toString());

        if (socket == null) {
            socket = new WebSocket(pool, client, connectionPolicy, looper, request.isCacheEnable());
            pool.addConnection(socket);
        }

        // Only a listener set before this call reaches the socket; a later setEventListener takes
        // effect at the next connect.
        socket.setWebSocketEventListener(eventListener);
        socket.connect(okhttpReq, listener);
    }

    @Override
    public boolean send(String message) {
        // Reads the field once so the null check and the call use the same socket even if a
        // concurrent connect replaces it.
        WebSocket socket = this.socket;
        if (socket != null) {
            return socket.send(message);
        }
        return false;
    }

    @Override
    public boolean send(byte[] bytes) {
        WebSocket socket = this.socket;
        if (socket != null) {
            return socket.send(bytes);
        }
        return false;
    }

    public void ping(String message) {
        WebSocket socket = this.socket;
        if (socket != null) {
            socket.ping(message);
        }
    }

    @Override
    public boolean close(int code, String reason) {
        WebSocket socket = this.socket;
        if (socket != null) {
            return socket.close(code, reason);
        }
        return false;
    }

    @Override
    public long queueSize() {
        // Always 0; no send queue is tracked here.
        return 0;
    }

    @Override
    public void cancel() {
        WebSocket socket = this.socket;
        if (socket != null) {
            socket.cancel();
        }
    }

    @Override
    public void setEventListener(WebSocketEventListener eventListener) {
        this.eventListener = eventListener;
    }

}
