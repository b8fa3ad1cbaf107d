package com.vivo.speechsdk.module.net.websocket;

import java.io.EOFException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * One client WebSocket with what the pool needs beyond okhttp's: its listener can be swapped while
 * the link stays open (a parked socket), and it sends pings with a payload and reports the pong
 * carrying it back (reuse probe, latency). The protocol runs on Java-WebSocket; callers see
 * okhttp's types, the client's dns and its connect timeout are used.
 */
public final class VivoWebSocket implements okhttp3.WebSocket {

    /**
     * Ping frames in both directions; payloads are text.
     */
    public interface PingListener {

        void onPing(boolean isFromServer, String playload);

        void onPong(String playload);
    }

    private final Request request;
    private final long pingIntervalMillis;
    private volatile WebSocketListener listener;
    private volatile PingListener pingListener;
    private volatile boolean failed;
    private Client client;

    public VivoWebSocket(Request request, WebSocketListener listener, Random random, long pingIntervalMillis) {
        this.request = request;
        this.listener = listener;
        this.pingIntervalMillis = pingIntervalMillis;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    /**
     * Opens the link in the background; the listener hears onOpen or onFailure.
     */
    public synchronized void connect(OkHttpClient okHttpClient) {
        // okhttp keeps ws:// and wss:// urls as http:// and https://
        String url = request.url().toString().replaceFirst("^http", "ws");
        Map<String, String> headers = new java.util.HashMap<>();
        for (String name : request.headers().names()) {
            headers.put(name, request.header(name));
        }
        client = new Client(URI.create(url), headers, okHttpClient.connectTimeoutMillis());
        client.setDnsResolver(uri -> okHttpClient.dns().lookup(uri.getHost()).get(0));
        client.setConnectionLostTimeout((int) (pingIntervalMillis / 1000));
        client.connect();
    }

    /**
     * Sends a ping whose pong must carry the same payload back.
     */
    public boolean detectLatency(String payload) {
        if (client == null || !client.isOpen()) {
            return false;
        }
        PingFrame ping = new PingFrame();
        ping.setPayload(ByteBuffer.wrap(payload.getBytes(StandardCharsets.UTF_8)));
        client.sendFrame(ping);
        PingListener pingListener = this.pingListener;
        if (pingListener != null) {
            pingListener.onPing(false, payload);
        }
        return true;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public long queueSize() {
        return 0;
    }

    @Override
    public boolean send(String text) {
        if (client == null || !client.isOpen()) {
            return false;
        }
        client.send(text);
        return true;
    }

    @Override
    public boolean send(ByteString bytes) {
        if (client == null || !client.isOpen()) {
            return false;
        }
        client.send(bytes.toByteArray());
        return true;
    }

    @Override
    public boolean close(int code, String reason) {
        if (client == null || client.isClosing() || client.isClosed()) {
            return false;
        }
        client.close(code, reason == null ? "" : reason);
        return true;
    }

    @Override
    public void cancel() {
        if (client != null) {
            client.closeConnection(CloseFrame.ABNORMAL_CLOSE, "canceled");
        }
    }

    private void fail(Throwable t) {
        if (!failed) {
            failed = true;
            listener.onFailure(this, t, null);
        }
    }

    private static String text(Framedata frame) {
        ByteBuffer payload = frame.getPayloadData();
        byte[] bytes = new byte[payload.remaining()];
        payload.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private final class Client extends WebSocketClient {

        Client(URI uri, Map<String, String> headers, int connectTimeoutMillis) {
            super(uri, new Draft_6455(), headers, connectTimeoutMillis);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(handshake.getHttpStatus()).message(handshake.getHttpStatusMessage()).build();
            listener.onOpen(VivoWebSocket.this, response);
        }

        @Override
        public void onMessage(String message) {
            listener.onMessage(VivoWebSocket.this, message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            listener.onMessage(VivoWebSocket.this, ByteString.of(bytes));
        }

        @Override
        public void onClosing(int code, String reason, boolean remote) {
            if (remote) {
                listener.onClosing(VivoWebSocket.this, code, reason);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (code == CloseFrame.ABNORMAL_CLOSE || code == CloseFrame.NEVER_CONNECTED) {
                fail(new EOFException(reason));
            } else if (!failed) {
                listener.onClosed(VivoWebSocket.this, code, reason);
            }
        }

        @Override
        public void onError(Exception ex) {
            fail(ex);
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata frame) {
            super.onWebsocketPing(conn, frame);
            PingListener pingListener = VivoWebSocket.this.pingListener;
            if (pingListener != null) {
                pingListener.onPing(true, text(frame));
            }
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata frame) {
            super.onWebsocketPong(conn, frame);
            PingListener pingListener = VivoWebSocket.this.pingListener;
            if (pingListener != null) {
                pingListener.onPong(text(frame));
            }
        }
    }
}
