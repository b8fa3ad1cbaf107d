/*
 * Wraps one OkHttp-based VivoWebSocket so it can be parked idle in a pool and reused by a later
 * session. connect() either starts a handshake through createSocket or, when the connection is
 * idle, sends a ping carrying the REUSE_IN_USE marker through the Handler. A pong that comes back
 * within PING_DELAY_MS leads MSG_PONG to report the connection as open by reuse. If no pong
 * arrives in time, the delayed MSG_RECONNECT_CHECK tears the socket down and handshakes again with
 * the stored request. socketListener turns socket callbacks into state changes and forwards each
 * event to both eventListener and listenerHub, while close() parks, destroys or leaves the
 * connection based on its state and code. Every state write goes through the synchronized
 * setState, and handler messages run on the Looper given to the constructor.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.util.Random;

public class WebSocket {
    public static final String TAG = "WebSocket";
    public static final int STATE_NOT_YET_CONNECTED = 0;
    public static final int STATE_HAND_SHAKE = 1;
    public static final int STATE_ERROR = 4;
    public static final int STATE_CLOSING = 5;
    public static final int STATE_CLOSED = 6;
    public static final int STATE_OPEN = 23;
    public static final int STATE_IDLE = 32;
    public VivoWebSocket webSocket;
    public OkHttpClient client;
    public Request request;
    public WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;
    public WebSocketPool pool;
    /**
     * Volatile because send, isHealthy and isIdle read it without taking the object lock.
     */
    public volatile int state = STATE_NOT_YET_CONNECTED;
    public Handler handler;
    public static final int MSG_PING = 100;
    public static final int MSG_PONG = 102;
    public static final int MSG_RECONNECT_CHECK = 103;
    public IConnectionPolicy connectionPolicy;

    public SynchronizedWebSocketListener listenerHub;
    /**
     * Set to Long.MAX_VALUE while the connection is in use, so idleAtTime never looks old, and set
     * to the current time when the connection is parked.
     */
    public volatile long lastIdleTime;
    /**
     * Used only to log how long a reuse ping took to be answered.
     */
    public volatile long lastPingTime;
    public static final int USER_STOP = 1002;
    public static final int WS_PROTOCOL_CLOSE = 1000;
    public static final int WS_PROTOCOL_CANCEL = 1001;
    /**
     * Decides whether a WS_PROTOCOL_CANCEL close parks the connection (true) or destroys it
     * (false).
     */
    public boolean inPool = true;
    public static final int REUSE_NONE = 10;
    public static final int REUSE_IN_USE = 11;
    public static final int PING_DELAY_MS = 300;
    /**
     * Holds REUSE_IN_USE from setIntoUse until a pong or a reconnect check clears it; while it is
     * set, pings are not forwarded to eventListener.
     */
    public volatile int reuseFlag = REUSE_NONE;

    public VivoWebSocket.PingListener pingListener = new VivoWebSocket.PingListener() {
        @Override
        public void onPing(boolean isFromServer, String playload) {
            if (reuseFlag != REUSE_IN_USE) {
                eventListener.onPing(isFromServer, playload);
            }
        }

        @Override
        public void onPong(String playload) {
            int msgType;
            try {
                // The payload is the arg1 echoed from MSG_PING; for example, "11" parses to
                // REUSE_IN_USE. A non-numeric payload falls back to REUSE_NONE, so MSG_PONG then
                // relies on reuseFlag alone.
                msgType = Integer.parseInt(playload);
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "playload");
                msgType = REUSE_NONE;
            }

            eventListener.onPong(playload);
            handler.obtainMessage(MSG_PONG, msgType, 0).sendToTarget();
            // Removing the pending check means any pong that arrives within PING_DELAY_MS of the
            // ping prevents a reconnect.
            handler.removeMessages(MSG_RECONNECT_CHECK);
        }
    };

    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PING:
                    lastPingTime = System.currentTimeMillis();
                    webSocket.detectLatency(String.valueOf(msg.arg1));
                    // The check is due 300 ms after the ping and carries the same arg1; onPong
                    // removes it.
                    Message obtain = Message.obtain(handler, MSG_RECONNECT_CHECK, msg.arg1, 0);
                    handler.sendMessageDelayed(obtain, PING_DELAY_MS);
                    break;
                case MSG_RECONNECT_CHECK:

                    synchronized (WebSocket.this) {

                        if (state == STATE_OPEN) {
                            Logger.warn(TAG, "try reconnect but already open !!!");
                            break;
                        }

                        // A closed state means the socket was destroyed, so it must not reconnect.
                        if (state == STATE_CLOSED) {
                            Logger.warn(TAG, "try reconnect but already closed");
                            break;
                        }

                        Logger.warn(TAG, "try reconnect ... ");

                        // Cleared first so that a pong arriving late cannot also report open by
                        // reuse after the new handshake starts.
                        reuseFlag = REUSE_NONE;

                        realClose();
                        WebSocketListener listener = socketListener;
                        // createSocket moves state to STATE_HAND_SHAKE, so the new socket's onOpen
                        // passes its guard and reports a fresh open.
                        webSocket = createSocket(request, listener);
                    }
                    break;
                case MSG_PONG:
                    synchronized (WebSocket.this) {
                        // Either the pong echoed the reuse marker or the reuse probe is still
                        // pending.
                        if (msg.arg1 == REUSE_IN_USE || reuseFlag == REUSE_IN_USE) {

                            // A reconnect has already started a handshake, or the connection is
                            // already open, so the callback would duplicate onOpen.
                            if (state == STATE_HAND_SHAKE || state == STATE_OPEN) {
                                Logger.warn(TAG, "open by reuse0 | " + state);
                                return false;
                            }

                            Logger.info(TAG, "open by reuse1 | " + (System.currentTimeMillis() - lastPingTime));
                            // notifyOpen does nothing unless state is still STATE_IDLE.
                            notifyOpen();
                        }
                        reuseFlag = REUSE_NONE;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public WebSocket(WebSocketPool pool, OkHttpClient client, IConnectionPolicy connectionPolicy, Looper looper, boolean inPool) {
        // Binds ping, pong and reconnect-check handling to the caller's Looper.
        handler = new Handler(looper, handlerCallback);
        this.connectionPolicy = connectionPolicy;
        this.pool = pool;
        this.client = client;
        this.inPool = inPool;
        this.lastIdleTime = System.currentTimeMillis();
        listenerHub = new SynchronizedWebSocketListener();
    }

    /**
     * Installed on parked connections, so frames arriving while idle go to PoolBase instead of
     * socketListener; notifyOpen swaps socketListener back in.
     */
    public WebSocketListener defaultListener = new PoolBase();

    /**
     * Acts only on an open socket, cancelling it and then closing it with USER_STOP.
     */
    public void cancel() {

        if (this.webSocket == null) {
            return;
        }

        if (this.state != STATE_OPEN) {
            return;
        }

        this.webSocket.cancel();
        this.webSocket.close(USER_STOP, null);
    }

    /**
     * Returns false only when there is no socket or it never connected; in every other case it
     * returns true, whether or not it acted.
     */
    public synchronized boolean close(int code, String reason) {

        if (this.webSocket == null) {
            return false;
        }

        if (state == STATE_NOT_YET_CONNECTED) {

            return false;
        }

        // 这几个状态都关闭

        if (state == STATE_HAND_SHAKE || state == STATE_CLOSED || state == STATE_CLOSING || state == STATE_ERROR) {

            // A handshaking, closing, closed or failed connection is destroyed whatever the code
            // is, and the code-specific branches below are skipped.
            if (webSocket != null) {
                Logger.info(TAG, "unHealthy state " + state + " code " + code);
                destroy();
                return true;
            }
        }

        // End of a session: a pooled connection stays open and is moved to STATE_IDLE for
        // isAvailable to match later, while a connection outside the pool is destroyed.
        if (code == WS_PROTOCOL_CANCEL) {

            if (inPool) {
                // Swapped before notifying, so any later frames on the parked socket no longer
                // reach this session's listeners.
                webSocket.setListener(defaultListener);
                listenerHub.onClosed(code, "session end");
                eventListener.onClosed(code, "session end");

                // Cleared so that the next connect's listener does not receive events that belong
                // to this session.
                listenerHub.setDelegate(null);

                setIntoIdle();
            } else {
                listenerHub.onClosed(code, "not in pool");
                eventListener.onClosed(code, "not in pool");

                listenerHub.setDelegate(null);

                Logger.info(TAG, "not in pool | destory");
                destroy();
            }
        }

        // Unlike WS_PROTOCOL_CANCEL, this code always destroys the connection, even a pooled one.
        if (code == USER_STOP) {
            Logger.info(TAG, "client call | destory");

            listenerHub.onClosed(code, "client call");
            eventListener.onClosed(code, "client call");

            listenerHub.setDelegate(null);

            destroy();
        }

        // Any other code, for example 1000, returns true with no change when the state is
        // STATE_OPEN or STATE_IDLE.
        return true;
    }

    public synchronized void connect(Request request, com.vivo.speechsdk.module.api.net.WebSocketListener listener) {

        // Set before the switch so that the open callback from a reuse reaches the new listener;
        // in states other than the two below, only the delegate changes.
        listenerHub.setDelegate(listener);

        switch (state) {
            case STATE_NOT_YET_CONNECTED:
                this.request = request;
                Logger.info(TAG, "connect " + "建立握手连接 ");
                // The request is stored only here; reconnects reuse it and isAvailable compares
                // against it.
                this.webSocket = createSocket(request,socketListener);
                break;
            case STATE_IDLE:
                Logger.info(TAG, "connect " + "复用已经打开的连接，回调onOpen ");
                setIntoUse();
                break;
        }
    }

    public WebSocketListener socketListener =
            new WebSocketListener() {
                @Override
                public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                    synchronized (WebSocket.this) {

                        // Ignored unless handshaking, for example when destroy has already marked
                        // the connection closed.
                        if (state != STATE_HAND_SHAKE) {
                            return;
                        }

                        eventListener.onOpen(false);

                        Logger.info(TAG, "onOpen");
                        setState(STATE_OPEN);

                        lastIdleTime = Long.MAX_VALUE;

                        // 0 reports a fresh handshake; notifyOpen passes 1 for a reused
                        // connection.
                        listenerHub.onOpen(0);
                    }
                }

                @Override
                public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                    Logger.debug(TAG, "onMessage bytes");
                    if (bytes != null) {
                        eventListener.onMessage(bytes.toByteArray());
                        listenerHub.onMessage(bytes.toByteArray());
                    }
                }

                @Override
                public void onMessage(okhttp3.WebSocket webSocket, String text) {

                    Logger.debug(TAG, "onMessage string text");
                    eventListener.onMessage(text);
                    listenerHub.onMessage(text);
                }

                @Override
                public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                    Logger.debug(TAG, "onClosing");
                    setState(STATE_CLOSING);
                    eventListener.onClosing(code, reason);
                    listenerHub.onClosing(code, reason);
                }

                @Override
                public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                    Logger.debug(TAG, "onClosed");

                    setState(STATE_CLOSED);

                    eventListener.onClosed(code, reason);
                    listenerHub.onClosed(code, reason);
                }

                @Override
                public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                    // A failure after destroy has set STATE_CLOSED is only logged.
                    if (state == STATE_CLOSED) {
                        Logger.warn(TAG, "onFailure | " + (t != null ? t.getMessage() : "null"));
                        return;
                    }
                    Logger.info(TAG, "onFailure | " + (t != null ? t.getMessage() : "null"));
                    // STATE_ERROR is set before destroy, so destroy sends no "--close--" frame and
                    // no cancel, but still removes the connection from the pool.
                    setState(STATE_ERROR);
                    destroy();
                    eventListener.onFailure(t, response == null ? 0 : response.code(), response == null ? "" : response.message());
                    listenerHub.onFailure(t, response != null ? response.code() : 0, response != null ? response.message() : "");
                }
            };

    /**
     * Takes the previous state before marking the connection closed, because cleanup depends on
     * it. OPEN or IDLE sends a "--close--" frame, and HAND_SHAKE cancels and reports code 1003 to
     * both listeners. Any state other than CLOSED also removes the connection from the pool, and
     * every call ends with close(1000), so webSocket must be non-null.
     */
    public synchronized void destroy() {

        int state = this.state;

        setState(STATE_CLOSED);

        Logger.info(TAG, "destroy | state " + state);

        if (state == STATE_OPEN || state == STATE_IDLE) {
            Logger.info(TAG, "socket --close-- 1 ");
            this.webSocket.send(ByteString.of("--close--".getBytes()));
        }
        if(state == STATE_HAND_SHAKE){
            Logger.info(TAG,"socket --cancel--");
            webSocket.cancel();
            listenerHub.onClosed(1003,"cancel ");
            eventListener.onClosed(1003,"cancel ");
        }
        // A repeated destroy finds STATE_CLOSED and does not remove the connection from the pool a
        // second time.
        if (state != STATE_CLOSED) {
            WebSocketPool.removeConnection(this);
        }

        this.webSocket.close(WS_PROTOCOL_CLOSE, null);
    }

    public synchronized int getState() {
        return state;
    }

    public long idleAtTime() {
        return this.lastIdleTime;
    }

    public boolean isAvailable(Uri uri) {

        Uri oldUri = Uri.parse(request.url().toString());

        String newUrl = uri.getScheme() + uri.getAuthority() + uri.getPath();
        String orgUrl = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();


        Logger.info("WebSocket","newBaseUrl | " + newUrl);
        Logger.info("WebSocket","oldBaseUrl | " + orgUrl);

        boolean available = true;

        if (connectionPolicy != null) {
            available = connectionPolicy.isAvailable(uri, oldUri);
        }
        if (!newUrl.equals(orgUrl)) {
            return false;
        }

        return state == STATE_IDLE && available;
    }

    public boolean isHealthy() {

        // STATE_NOT_YET_CONNECTED, STATE_HAND_SHAKE, STATE_OPEN and STATE_IDLE all count as
        // healthy.
        return state != STATE_ERROR && state != STATE_CLOSED && state != STATE_CLOSING;

    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public synchronized void ping(String playload) {
        if (this.webSocket == null) {
            return;
        }
        // Pings are sent only on an open connection; the reuse probe bypasses this method through
        // MSG_PING.
        if (this.state != STATE_OPEN) {
            return;
        }
        this.webSocket.detectLatency(playload);
    }

    /**
     * Does not check or change state; the reconnect path relies on createSocket to set the next
     * state.
     */
    public synchronized void realClose() {
        Logger.info(TAG, "socket --close-- 2 ");
        webSocket.send(ByteString.of("--close--".getBytes()));
        webSocket.close(WS_PROTOCOL_CLOSE, null);
    }

    public Request request() {
        return request;
    }

    public boolean send(String text) {

        if (this.webSocket == null) {
            return false;
        }

        if (text == null) {
            return false;
        }

        // Returns false without queuing when the connection is not open, otherwise the socket's
        // own send result.
        if (this.state != STATE_OPEN) {
            return false;
        }

        return this.webSocket.send(text);
    }

    public boolean send(byte[] bytes) {

        if (this.webSocket == null) {
            return false;
        }

        if (bytes == null) {
            return false;
        }

        if (this.state != STATE_OPEN) {
            return false;
        }

        return this.webSocket.send(ByteString.of(bytes));
    }

    public void setWebSocketEventListener(WebSocketEventListener eventListener) {

        // Mapping null to EMPTY keeps eventListener non-null, so callbacks can call it directly.
        if (eventListener == null) {
            this.eventListener = WebSocketEventListener.EMPTY;
            return;
        }

        this.eventListener = eventListener;
    }

    /**
     * State stays STATE_IDLE here; the session is reported open only once the ping's pong is
     * handled under MSG_PONG.
     */
    private synchronized void setIntoUse() {
        if (this.state == STATE_IDLE) {
            this.lastIdleTime = Long.MAX_VALUE;
            Logger.info(TAG, "setIntoUse " );

            reuseFlag = REUSE_IN_USE;
            handler.obtainMessage(MSG_PING, REUSE_IN_USE, 0).sendToTarget();

            /// 通过 ping 来判断一下，链接到底还是不是好的！
        }
    }

    private synchronized void notifyOpen() {

        if (this.state == STATE_IDLE) {

            setState(STATE_OPEN);
            // Restores socketListener in place of defaultListener, which was installed when the
            // connection was parked.
            this.webSocket.setListener(socketListener);

            this.eventListener.onStart();
            this.eventListener.onOpen(true);
            listenerHub.onOpen(1);
        }
    }

    /**
     * Only an open connection is parked, so a socket that failed or was closed is never offered
     * for reuse.
     */
    private synchronized void setIntoIdle() {

        if (this.state == STATE_OPEN) {
            Logger.info(TAG, "setIntoIdle " + System.currentTimeMillis());
            this.lastIdleTime = System.currentTimeMillis();
            setState(STATE_IDLE);
        }
    }

    public final synchronized void setState(int state) {
        // Setting the same state again is a no-op.
        if (this.state == state) {
            return;
        }

        int old = this.state;

        this.state = state;
    }

    private VivoWebSocket createSocket(Request request, WebSocketListener listener) {

        // The client's ping interval is passed to VivoWebSocket as its last constructor argument.
        int connectTimeoutMillis = client.pingIntervalMillis();

        VivoWebSocket webSocket = new VivoWebSocket(request, listener, new Random(), connectTimeoutMillis);

        // Set before connect so that socketListener's onOpen guard accepts the handshake result.
        this.setState(STATE_HAND_SHAKE);
        this.eventListener.onStart();
        webSocket.setPingListener(pingListener);
        webSocket.connect(client);
        return webSocket;
    }

}
