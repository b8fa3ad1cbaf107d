/*
 * Forwards the monitor's low-quality signal as MSG_NET_LOW to the service's handler, so
 * onNetQualityLow reaches the listener on the Socket_Thread looper.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import com.vivo.speechsdk.module.api.net.NetQualityListener;

public final class NetQualityHandler implements NetQualityListener {

    public final WebSocketService service;

    public NetQualityHandler(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override // com.vivo.speechsdk.module.api.net.NetQualityListener
    public void low() {
        WebSocketService.getHandler(this.service).obtainMessage(WebSocketService.MSG_NET_LOW).sendToTarget();
    }
}
