package com.vivo.speechsdk.module.api.net;

import com.vivo.speechsdk.core.SpeechComponent;

/**
 * Component of the "Net" module.
 */
public interface INetFactory extends SpeechComponent {

    IHttp createHttpClient();

    INetworkState createNetworkState();

    IWebSocket createWebSocket(IConnectionPolicy policy);

    IDnsFinder getDnsFinder();

    INetMonitor getNetMonitor();
}
