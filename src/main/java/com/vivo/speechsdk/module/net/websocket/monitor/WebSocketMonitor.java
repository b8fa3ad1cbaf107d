/*
 * Watches one registered WebSocketProxy for network quality by turning its events into messages on
 * a private handler thread and running a ping/pong timer cycle there. After monitorStart, a
 * MSG_PING_INTERVAL fires once the policy's message interval passes with no incoming traffic, and
 * that sends a ping. The ping's onPing callback arms MSG_QUALITY_LOW for the policy's
 * netQualityLow delay, and a pong cancels it and re-arms the interval. If neither the pong nor the
 * initial open arrives in time, the listener's low() is called. The timers need a policy set
 * first, and handleMessage ignores every message while the state is stopped.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.INetDetectPolicy;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy;

public class WebSocketMonitor extends WebSocketEventListener implements Handler.Callback, INetMonitor {

    public static final String TAG = "WebSocketMonitor";

    /**
     * Written by monitorStart and monitorStop, which may run on other threads, and read by
     * handleMessage on the handler thread, hence volatile.
     */
    public volatile int state = STATE_STOPPED;

    public static final int MSG_OPEN_TIMEOUT = 10000;
    public static final int MSG_OPEN = 10001;
    public static final int MSG_MESSAGE_RECEIVED = 10002;
    public static final int MSG_FAILURE = 10003;
    public static final int MSG_CLOSING = 10004;
    public static final int MSG_CLOSED = 10005;
    public static final int MSG_PING = 10006;
    public static final int MSG_PONG = 10007;
    public static final int MSG_PING_INTERVAL = 10008;
    public static final int MSG_QUALITY_LOW = 10009;

    public static final int MAX_PAYLOAD_SIZE = 768;

    public static final int DEFAULT_TIMEOUT_MS = 3000;
    public static final int DEFAULT_INTERVAL_MS = 3000, STATE_STARTED = 10, STATE_STOPPED = 11;
    /**
     * Started in the constructor and kept running until quitHandlerThread; after it quits,
     * messages sent to handler are no longer delivered.
     */
    public HandlerThread handlerThread = new HandlerThread("NetQualityMonitor_Handler");
    public Handler handler;
    public WebSocketProxy webSocket;
    public INetDetectPolicy policy;
    public NetQualityListener listener;
    public long lastPingTime;
    public int registerCount;
    public static volatile WebSocketMonitor instance;

    public WebSocketMonitor() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Double-checked locking; the volatile instance field makes the second null check see a fully
     * constructed monitor.
     */
    public static WebSocketMonitor getInstance() {
        if (instance == null) {
            synchronized (WebSocketMonitor.class) {
                if (instance == null) {
                    instance = new WebSocketMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Runs for each incoming message, so a ping goes out only after a full message interval of
     * silence. If a quality check is pending (ping sent, pong awaited), incoming data is taken as
     * proof the link is alive: the check is dropped and the interval restarts. Otherwise a pending
     * interval is pushed back. If neither is pending, nothing is scheduled.
     */
    private void rescheduleTimeout() {
        if (policy == null) {
            return;
        }
        if (handler.hasMessages(MSG_QUALITY_LOW)) {
            handler.removeMessages(MSG_QUALITY_LOW);
            handler.sendEmptyMessageDelayed(MSG_PING_INTERVAL, policy.messageInterval());
        } else if (handler.hasMessages(MSG_PING_INTERVAL)) {
            handler.removeMessages(MSG_PING_INTERVAL);
            handler.sendEmptyMessageDelayed(MSG_PING_INTERVAL, policy.messageInterval());
        }
    }

    /**
     * Arms the low-quality alarm once the ping is reported. For example, with netQualityLow() of
     * 2000 ms, low() fires unless a pong or another message cancels it within 2000 ms.
     */
    private void scheduleQualityCheck() {
        lastPingTime = System.currentTimeMillis();
        if (policy != null) {
            handler.sendEmptyMessageDelayed(MSG_QUALITY_LOW, policy.netQualityLow());
        }
    }

    /**
     * Clears both timers before re-arming, so at most one interval message is left pending after a
     * pong.
     */
    private void onPongReceived() {
        Logger.debug(TAG, "ping/pong | " + (System.currentTimeMillis() - lastPingTime));
        if (policy == null) {
            return;
        }
        handler.removeMessages(MSG_QUALITY_LOW);
        handler.removeMessages(MSG_PING_INTERVAL);
        handler.sendEmptyMessageDelayed(MSG_PING_INTERVAL, policy.messageInterval());
    }

    public final void quitHandlerThread() {
        handlerThread.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dropping everything while stopped means callbacks that arrive before monitorStart or
        // after monitorStop have no effect.
        if (state == STATE_STOPPED) {
            return false;
        }
        switch (msg.what) {
            case MSG_OPEN:
                break;
            case MSG_MESSAGE_RECEIVED:
                rescheduleTimeout();
                break;
            case MSG_QUALITY_LOW:
            // An open that did not complete within DEFAULT_TIMEOUT_MS is reported the same way as
            // a missing pong.
            case MSG_OPEN_TIMEOUT:
                if (listener != null) {
                    Logger.debug(TAG, "net low quality");
                    listener.low();
                }
                break;
            case MSG_PING_INTERVAL:
                // Locks the monitor like register and unregister, so the socket cannot be swapped
                // between the null check and the ping.
                synchronized (this) {
                    if (webSocket != null) {
                        Logger.debug(TAG, "msg time out then ping");
                        webSocket.ping("10008");
                    }
                }
                break;
            case MSG_PONG:
                onPongReceived();
                break;
            case MSG_PING:
                scheduleQualityCheck();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void monitorStart() {
        // Without a policy only the state changes, and no ping cycle starts.
        state = STATE_STARTED;
        if (policy != null) {
            handler.sendEmptyMessageDelayed(MSG_PING_INTERVAL, policy.messageInterval());
        }
    }

    @Override
    public void monitorStop() {
        state = STATE_STOPPED;
        if (policy != null) {
            // Clears every pending message, including the open timeout, but only when a policy is
            // set; while stopped, any leftovers are ignored by handleMessage.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The socket callbacks below only post messages, so all timer work runs on the handler thread
     * in arrival order; closing, closed and failure messages reach the default case and change
     * nothing.
     */
    @Override
    public void onClosed(int code, String reason) {
        handler.obtainMessage(MSG_CLOSED).sendToTarget();
    }

    @Override
    public void onClosing(int code, String reason) {
        handler.obtainMessage(MSG_CLOSING).sendToTarget();
    }

    @Override
    public void onFailure(Throwable t, int code, String reason) {
        handler.obtainMessage(MSG_FAILURE).sendToTarget();
    }

    @Override
    public void onMessage(String text) {
        handler.obtainMessage(MSG_MESSAGE_RECEIVED).sendToTarget();
    }

    @Override
    public void onOpen(boolean success) {
        // Removed directly on the calling thread, whether or not success is true, so the open
        // timeout is cancelled before the open message is even handled.
        handler.removeMessages(MSG_OPEN_TIMEOUT);
        handler.obtainMessage(MSG_OPEN, success ? 1 : 0, 0).sendToTarget();
    }

    @Override
    public void onPing(boolean success, String data) {
        handler.obtainMessage(MSG_PING, success ? 1 : 0, 0, data).sendToTarget();
    }

    @Override
    public void onPong(String data) {
        handler.obtainMessage(MSG_PONG, data).sendToTarget();
    }

    @Override
    public void onStart() {
        // Arms the open timeout. With DEFAULT_TIMEOUT_MS of 3000, low() is reported if onOpen does
        // not follow within three seconds while the monitor is started.
        handler.sendEmptyMessageDelayed(MSG_OPEN_TIMEOUT, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public synchronized void register(IWebSocket webSocket) {
        if (webSocket != null) {
            this.registerCount++;
            // The argument must be a WebSocketProxy or the cast throws ClassCastException; the
            // monitor then installs itself as that socket's event listener.
            this.webSocket = (WebSocketProxy) webSocket;
            this.webSocket.setEventListener(this);
        }
    }

    @Override
    public void setListener(NetQualityListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPolicy(INetDetectPolicy policy) {
        this.policy = policy;
    }

    @Override
    public synchronized void unregister(IWebSocket webSocket) {
        if (webSocket != null) {
            // Clears the stored socket whichever socket is passed, and detaches the listener from
            // the passed one.
            registerCount--;
            webSocket.setEventListener(null);
            this.webSocket = null;
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        handler.obtainMessage(MSG_MESSAGE_RECEIVED).sendToTarget();
    }

    public static void releaseStatics() {
    }

    public static void releaseState() {
    }

    @Override
    public void querySize(long size) {
    }
}
