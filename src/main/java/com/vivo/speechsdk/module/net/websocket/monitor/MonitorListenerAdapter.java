/*
 * Turns the WebSocket callbacks into messages on NetQualityMonitor's handler thread, so all ping
 * bookkeeping runs on that single thread.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import com.vivo.speechsdk.module.net.websocket.WebSocketCallback;

/**
 * Description: {@link NetQualityMonitor} webSocket回调的适配器
 */
public final class MonitorListenerAdapter implements WebSocketCallback {

    public final NetQualityMonitor owner;

    public MonitorListenerAdapter(NetQualityMonitor netQualityMonitor) {
        this.owner = netQualityMonitor;
    }

    @Override
    public void onIdleTimeout(long duration) {
        // The Long in obj becomes the monitor's tick time. Restarting the timeout afterwards makes
        // MSG_MESSAGE_TIMEOUT fire only after a full messageInterval without activity.
        owner.getHandler(owner).obtainMessage(NetQualityMonitor.MSG_MESSAGE_LATENCY, duration)
                .sendToTarget();
        owner.restartMessageTimeout(owner);
    }

    @Override
    public void onResult(boolean needDetect, String id) {
        // The detect flag travels as arg1 (1 or 0) and the ping id as obj.
        owner.getHandler(owner).obtainMessage(NetQualityMonitor.MSG_PING_SENT, needDetect ? 1 : 0, 0, id)
                .sendToTarget();
    }

    @Override
    public void onText(String text) {
        owner.getHandler(owner).obtainMessage(NetQualityMonitor.MSG_PONG, text)
                .sendToTarget();
    }

}
