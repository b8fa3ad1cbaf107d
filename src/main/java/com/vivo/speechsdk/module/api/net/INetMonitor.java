package com.vivo.speechsdk.module.api.net;

/**
 * Watches one socket's traffic and calls its listener's low() when the link degrades.
 */
public interface INetMonitor {

    void register(IWebSocket webSocket);

    void unregister(IWebSocket webSocket);

    void setPolicy(INetDetectPolicy policy);

    void setListener(NetQualityListener listener);

    void monitorStart();

    void monitorStop();
}
