/*
 * Owns one recognition WebSocket and the session state machine around it. connect opens the socket
 * in STATUS_CONNECTING; socket events return through WebSocketServiceListener as messages handled
 * on Socket_Thread, where doOpen sends the start message built from the session bundle and flushes
 * audio that write cached meanwhile. startSession supplies that bundle, write streams audio, stop,
 * endSession and close each end the stream differently, and release quits the worker thread for
 * good. Every public instance method is synchronized on the service, which guards status,
 * webSocket, pendingBundle and pendingAudio shared with the handler thread.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.IDnsFinder;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.asronline.AsrEventListener;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class WebSocketService {

    public static final String TAG = "WebSocketService";

    public static final String HEADER_IMEI = "imei";

    public static final String HEADER_VAID = "vaid";
    /**
     * Message codes posted to handler and dispatched by WebSocketMessageHandler.
     */
    public static final int MSG_OPEN = 100;
    public static final int MSG_MESSAGE = 101;
    public static final int MSG_CLOSING = 102;
    public static final int MSG_CLOSED = 103;
    public static final int MSG_FAILURE = 104;
    public static final int MSG_NET_LOW = 105;
    public static final int MSG_FIRST_SEND = 106;
    /**
     * close(code) compares against 100: that code always ends with trueClose, while any other code
     * uses falseClose when reuse is enabled.
     */
    public static final int CLOSE_CODE_DEFAULT = 100;
    public static final int CLOSE_CODE_NORMAL = 100;
    public static final int CLOSE_CODE_CANCEL = 101;
    /**
     * IDLE until the first connect, CONNECTING until onOpen, CONNECTED when open but no start
     * message sent, STREAMING after it, STOPPED after stop or close, STOPPING after endSession,
     * RELEASED after release; in IDLE every public method except release and connect returns at
     * once.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_STREAMING = 3;
    public static final int STATUS_STOPPED = 4;
    public static final int STATUS_STOPPING = 5;
    public static final int STATUS_RELEASED = 6;

    public final INetFactory netFactory;
    public final HandlerThread workThread;
    public final Handler handler;

    /**
     * Replaced with a new socket on each connect; null before the first one, which the send and
     * close helpers check.
     */
    public IWebSocket webSocket;

    /**
     * Read from key_connection_resue_enable at connect; it sets cacheEnable on the request and
     * picks falseClose over trueClose in close.
     */
    public boolean reuseEnabled;
    public AsrEventListener listener;

    /**
     * Written under the service lock by setStatus and connect, and read without it by the static
     * helpers that run on the handler thread.
     */
    public volatile int status = STATUS_IDLE;

    /**
     * 0 means no audio has gone out on this connection yet; sendAudio stamps the wall-clock time
     * and posts MSG_FIRST_SEND once.
     */
    public volatile long firstSendTime = 0;

    /**
     * Field initializers run before the constructor body, so the Handler built there already has
     * this callback.
     */
    public Handler.Callback handlerCallback = new WebSocketMessageHandler(this);

    public NetQualityListener netQualityListener = new NetQualityHandler(this);

    public WebSocketListener webSocketListener = new WebSocketServiceListener(this);
    public INetMonitor netMonitor;
    /**
     * Audio written before the start message could go out; a new deque on each connect, drained
     * first-in first-out by flushCache, emptied by endSession and release.
     */
    public ConcurrentLinkedDeque<byte[]> pendingAudio;
    /**
     * The bundle passed to connect; read there for the reuse flag and engine mode.
     */
    public Bundle startBundle;
    /**
     * Session parameters from startSession; sendStartProtocol and sendEndProtocol both do nothing
     * while it is null, and stop, close, endSession and release set it to null.
     */
    public Bundle pendingBundle;

    /**
     * A dedicated Socket_Thread handles socket events one by one, apart from the threads that call
     * into the service.
     */
    public WebSocketService(INetFactory iNetFactory, String url) {
        HandlerThread handlerThread = new HandlerThread("Socket_Thread");
        this.workThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this.handlerCallback);
        this.netFactory = iNetFactory;
        // Resolve the server host ahead of the first connection.
        IDnsFinder dnsFinder = iNetFactory.getDnsFinder();
        String strHost = !TextUtils.isEmpty(url) ? Uri.parse(url).getHost() : null;
        // An empty url, or one without a host, makes the lookup use a fixed default host instead.
        if (TextUtils.isEmpty(strHost)) {
            strHost = "asr.speech.example";
        }
        dnsFinder.find(strHost);
    }

    public static long resetFirstSendTime(WebSocketService webSocketService) {
        webSocketService.firstSendTime = 0L;
        return 0L;
    }

    public static AsrEventListener getListener(WebSocketService webSocketService) {
        return webSocketService.listener;
    }

    public static void handleOpen(WebSocketService webSocketService) {
        webSocketService.doOpen();
    }

    public static Handler getHandler(WebSocketService webSocketService) {
        return webSocketService.handler;
    }

    public static int readStatus(WebSocketService webSocketService) {
        return webSocketService.status;
    }

    /**
     * Sends cached chunks in order until poll returns null; every caller runs it right after a
     * successful sendStartProtocol, so cached audio always follows the start message.
     */
    private void flushCache() {
        if (this.pendingAudio.isEmpty()) {
            return;
        }
        Logger.info(TAG, "缓存音频队列大小 size=" + this.pendingAudio.size());
        while (true) {
            byte[] bArrPoll = this.pendingAudio.poll();
            if (bArrPoll != null) {
                Logger.info(TAG, "送缓存队列数据 data=" + bArrPoll);
                sendAudio(bArrPoll);
            } else {
                return;
            }
        }
    }

    /**
     * Sends the end marker as a binary frame, but only while a socket exists and pendingBundle is
     * set.
     */
    private void sendEndProtocol() {
        IWebSocket iWebSocket = this.webSocket;
        if (iWebSocket == null || this.pendingBundle == null) {
            return;
        }
        Logger.debug(TAG, "sendEndProtocol ");
        this.webSocket.send("--end--".getBytes());
    }

    /**
     * Closes with 1001 and no close marker; used by endSession, by stop while CONNECTED, and by
     * close when reuse is enabled and the code is not 100.
     */
    private void falseClose() {
        IWebSocket iWebSocket = this.webSocket;
        if (iWebSocket != null) {
            Logger.debug(TAG, "falseClose ");
            this.webSocket.close(1001, "session end");
        }
    }

    /**
     * Sends the close marker, then closes with 1002; used by release, by stop while CONNECTING,
     * and by close without reuse or with code 100.
     */
    private void trueClose() {
        IWebSocket iWebSocket = this.webSocket;
        if (iWebSocket != null) {
            Logger.debug(TAG, "trueClose ");
            this.webSocket.send("--close--".getBytes());
            this.webSocket.close(1002, "close");
        }
    }

    /**
     * Returns whether the start message went out; on false, callers keep caching audio and stay
     * out of STREAMING.
     */
    private boolean sendStartProtocol() {
        IWebSocket iWebSocket = this.webSocket;
        if (iWebSocket == null || this.pendingBundle == null) {
            return false;
        }
        Logger.debug(TAG, "sendStartProtocol ");
        this.webSocket.send(SpeechComponent.buildStartProtocol(this.pendingBundle));
        return true;
    }

    /**
     * Unregisters the current socket and stops monitoring; netMonitor is only assigned for engine
     * mode 3, otherwise nothing happens.
     */
    private void stopMonitor() {
        INetMonitor iNetMonitor = this.netMonitor;
        if (iNetMonitor != null) {
            iNetMonitor.unregister(this.webSocket);
            this.netMonitor.monitorStop();
        }
    }

    private synchronized boolean isReleased() {
        return this.status == STATUS_RELEASED;
    }

    /**
     * Runs on the socket thread after onOpen and sends what the caller asked for while connecting.
     * Still CONNECTING: start plus cached audio and STREAMING, or just CONNECTED with no bundle
     * yet, e.g. connect, startSession, then three writes give start followed by the three chunks
     * in order. STOPPED or STOPPING send start and end, plus cache for STOPPED, only if
     * pendingBundle is set.
     */
    private synchronized void doOpen() {
        Logger.debug(TAG, "ASR WS doOpen | " + this.status);
        if (this.status == STATUS_CONNECTING) {
            setStatus(STATUS_CONNECTED);
            if (sendStartProtocol()) {
                setStatus(STATUS_STREAMING);
                flushCache();
            }
        }
        if (this.status == STATUS_STOPPED) {
            if (sendStartProtocol()) {
                flushCache();
                sendEndProtocol();
            }
        }
        if (this.status == STATUS_STOPPING) {
            if (sendStartProtocol()) {
                sendEndProtocol();
            }
        }
    }

    /**
     * True from connect until stop, close, endSession or release; connect refuses to open a second
     * socket while it holds.
     */
    private boolean isActive() {
        return this.status == STATUS_CONNECTED || this.status == STATUS_CONNECTING || this.status == STATUS_STREAMING;
    }

    /**
     * Before onOpen the bundle is only stored and doOpen sends it; once CONNECTED it is sent here.
     * In STREAMING, STOPPED or STOPPING the bundle is not kept, though the monitor still restarts.
     */
    public final synchronized void startSession(Bundle bundle) {
        if (this.status == STATUS_IDLE) {
            return;
        }
        if (this.netMonitor != null) {
            // A missing timeout reads as 0, giving a message interval of 0.
            this.netMonitor.setPolicy(new AsrDetectPolicy(bundle.getInt("key_asr_time_out")));
            this.netMonitor.monitorStart();
        }
        if (this.status == STATUS_CONNECTED || this.status == STATUS_CONNECTING) {
            this.pendingBundle = bundle;
        }
        if (this.status == STATUS_CONNECTED && sendStartProtocol()) {
            setStatus(STATUS_STREAMING);
            flushCache();
        }
    }

    /**
     * Ends the session on the soft path: end marker if streaming, falseClose, cache and bundle
     * dropped, then STOPPING, where results are dropped and errors become onClosed.
     */
    public final synchronized void endSession() {
        if (this.status == STATUS_IDLE) {
            return;
        }
        stopMonitor();
        if (this.status == STATUS_STREAMING) {
            sendEndProtocol();
        }
        falseClose();
        this.pendingAudio.clear();
        this.pendingBundle = null;
        setStatus(STATUS_STOPPING);
    }

    /**
     * Final shutdown, also reached from handleError on the handler thread; quitSafely lets
     * messages already due finish, and RELEASED makes every later connect a no-op.
     */
    public final synchronized void release() {
        if (this.status != STATUS_IDLE) {
            stopMonitor();
            if (this.status == STATUS_STREAMING) {
                sendEndProtocol();
            }
            trueClose();
            this.pendingAudio.clear();
            this.pendingBundle = null;
        }
        this.workThread.quitSafely();
        setStatus(STATUS_RELEASED);
    }

    public final synchronized int getStatus() {
        return this.status;
    }

    /**
     * Logs only real transitions; setting the current status again is silent.
     */
    private synchronized void setStatus(int newStatus) {
        if (this.status != newStatus) {
            Logger.debug(TAG, "setStatus from " + this.status + " to " + newStatus);
            this.status = newStatus;
        }
    }

    /**
     * Errors after stop or endSession end the session as onClosed. Otherwise the listener gets
     * onError and the service is released.
     */
    private void dispatchError(int code) {
        if (this.status == STATUS_STOPPED || this.status == STATUS_STOPPING) {
            this.listener.onClosed(code);
        } else {
            stopMonitor();
            this.listener.onError(code);
            release();
        }
    }

    /**
     * Routes audio by state: CONNECTED tries to send the start message first, CONNECTING caches,
     * STREAMING sends at once, and STOPPED, STOPPING or RELEASED drop the chunk with a warning.
     */
    public final synchronized void write(byte[] audio) {
        if (this.status == STATUS_IDLE) {
            return;
        }
        if (this.status == STATUS_CONNECTED) {
            if (sendStartProtocol()) {
                setStatus(STATUS_STREAMING);
                flushCache();
                sendAudio(audio);
            } else {
                this.pendingAudio.add(audio);
                Logger.info(TAG, "cacheing0 size | " + this.pendingAudio.size());
            }
        } else if (this.status == STATUS_CONNECTING) {
            this.pendingAudio.add(audio);
            Logger.info(TAG, "cacheing1 size | " + this.pendingAudio.size());
        } else if (this.status == STATUS_STREAMING) {
            sendAudio(audio);
            Logger.verbose(TAG, "send to cloud ! ");
        } else {
            Logger.warn(TAG, "stoped drop data !!!");
        }
    }

    /**
     * E.g. after onOpen resets the time, the first chunk posts MSG_FIRST_SEND with arg1 100 and
     * later chunks skip it until the next reset.
     */
    private void sendAudio(byte[] audio) {
        if (this.firstSendTime == 0) {
            this.firstSendTime = System.currentTimeMillis();
            this.handler.obtainMessage(MSG_FIRST_SEND, 100, 0).sendToTarget();
        }
        IWebSocket iWebSocket = this.webSocket;
        if (iWebSocket != null) {
            iWebSocket.send(audio);
        }
    }

    public static String stringOf(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /**
     * A socket still CONNECTING is closed hard, an open one with no session is closed softly, and
     * a streaming one only gets the end marker, so results keep reaching the listener in STOPPED.
     */
    public final synchronized void stop() {
        if (this.status == STATUS_IDLE) {
            return;
        }
        stopMonitor();
        if (this.status == STATUS_CONNECTING) {
            trueClose();
        }
        if (this.status == STATUS_CONNECTED) {
            falseClose();
        }
        if (this.status == STATUS_STREAMING) {
            sendEndProtocol();
        }
        setStatus(STATUS_STOPPED);
        this.pendingBundle = null;
    }

    /**
     * E.g. with reuse enabled, close(101) ends with falseClose while close(100) sends the close
     * marker and closes hard; without reuse every code closes hard.
     */
    public final synchronized void close(int code) {
        if (this.status == STATUS_IDLE) {
            return;
        }
        stopMonitor();
        Logger.info(TAG, "close | ".concat(String.valueOf(code)));
        if (this.status == STATUS_STREAMING) {
            sendEndProtocol();
        }
        this.pendingBundle = null;
        if (this.reuseEnabled && code != 100) {
            falseClose();
        } else {
            trueClose();
        }
        setStatus(STATUS_STOPPED);
    }

    private void deliverResult(String result) {
        if (this.status != STATUS_STOPPING) {
            this.listener.onResult(result);
        }
    }

    /**
     * Does nothing while active or after release, so it works from IDLE, STOPPED or STOPPING, each
     * time with a new socket, cache and listener.
     */
    public final synchronized void connect(Bundle bundle, AsrEventListener asrEventListener) {
        if (!(isActive() || isReleased())) {
            this.startBundle = bundle;
            this.listener = asrEventListener;
            this.pendingAudio = new ConcurrentLinkedDeque<>();
            // Set before the socket exists, so any write that gets the lock before onOpen is
            // cached.
            this.status = STATUS_CONNECTING;
            this.webSocket = this.netFactory.createWebSocket(new ConnectionReusePolicy());
            this.reuseEnabled = this.startBundle.getBoolean("key_connection_resue_enable", false);
            String imei = bundle.getString("key_imei");
            String vaid = bundle.getString("key_vaid");
            Req.Builder builderCacheEnable = new Req.Builder().url(SpeechComponent.buildUrl(bundle)).cacheEnable(this.reuseEnabled);
            if (!TextUtils.isEmpty(imei)) {
                builderCacheEnable.header("imei", imei);
            }
            if (!TextUtils.isEmpty(vaid)) {
                builderCacheEnable.header("vaid", vaid);
            }
            // Network-quality monitoring is wired up only for engine mode 3; the monitor watches
            // this socket and reports through NetQualityHandler.
            if (this.startBundle.getInt("key_engine_mode") == 3) {
                Logger.debug(TAG, "engine mode MIXER register NetQualityListener");
                this.netMonitor = this.netFactory.getNetMonitor();
                INetMonitor iNetMonitor = this.netMonitor;
                if (iNetMonitor != null) {
                    iNetMonitor.register(this.webSocket);
                    this.netMonitor.setListener(this.netQualityListener);
                }
            }
            // The outcome comes back through webSocketListener, which posts MSG_OPEN or
            // MSG_FAILURE to the socket thread.
            this.webSocket.connect(builderCacheEnable.build(), this.webSocketListener);
        }
    }

    /**
     * Results arriving after endSession are dropped; in every other state, STOPPED included, they
     * reach the listener.
     */
    public static void handleResult(WebSocketService webSocketService, String result) {
        if (webSocketService.status != STATUS_STOPPING) {
            webSocketService.listener.onResult(result);
        }
    }

    /**
     * Used to log a close reason or failure cause that may be null.
     */
    public static String valueOf(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /**
     * Runs on the socket thread for MSG_FAILURE and MSG_CLOSING. E.g. a failure while STREAMING
     * stops the monitor, calls onError(code) and releases, so the service can never connect again;
     * the same failure after endSession only calls onClosed(code).
     */
    public static void handleError(WebSocketService webSocketService, int code) {
        if (webSocketService.status == STATUS_STOPPED || webSocketService.status == STATUS_STOPPING) {
            webSocketService.listener.onClosed(code);
        } else {
            webSocketService.stopMonitor();
            webSocketService.listener.onError(code);
            webSocketService.release();
        }
    }
}
